package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Robolectric loads the app from the manifest for this one run; the host then reads standard input.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Session {
    /**
     * This is a JUnit test only so that Robolectric's runner builds the sandbox around the host.
     * The run ends when loop returns or throws.
     */
    @Test
    public void run() throws Exception {
        new Host(System.out).launch().loop();
    }
}
