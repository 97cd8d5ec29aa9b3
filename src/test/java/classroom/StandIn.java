package classroom;

import org.json.JSONObject;

/**
 * Starts the stand-in classroom server (stubs/server) once for the whole JVM and reads what it
 * keeps. Robolectric loads test classes in its own class loader, so both go through the system
 * class loader, where the one server lives.
 */
public final class StandIn {
    private StandIn() {
    }

    private static Class<?> server() throws Exception {
        // Always resolved through the system class loader, so every caller reaches the one static
        // server and not a copy loaded by Robolectric's loader.
        return ClassLoader.getSystemClassLoader().loadClass("classroom.Server");
    }

    public static void start() {
        try {
            server().getMethod("start").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's state as JSON (State.toJson). */
    public static JSONObject state() {
        try {
            // The state crosses the class loaders as a String and is parsed again on this side.
            return new JSONObject((String) server().getMethod("stateJson").invoke(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One room of the state. */
    public static JSONObject room(String roomId) {
        // Returns null for a room the state does not hold.
        return state().optJSONObject("rooms").optJSONObject(roomId);
    }
}
