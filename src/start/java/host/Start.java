package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry: runs the app in Robolectric's sandbox (Session) and the host in it.
 */
public class Start {
    public static void main(String[] args) {
        // The stand-in classroom servers (stubs/server), before the app; a second process uses
        // the first one's.
        classroom.Server.start();
        // The session runs in this same process. Each failure is printed as its stack trace.
        Result result = new JUnitCore().run(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the session test passed. System.exit ends the JVM even
        // while server threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
