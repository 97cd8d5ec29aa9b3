/*
 * Records uncaught exceptions by appending each thread name and stack trace to a crash file in the
 * app's files directory, then hands the exception on to whatever handler was installed before.
 * setBaseInfo supplies the product and version and installs the handler, and setBusinessParams
 * adds more fields to the same shared map. reportExecute takes a copy of that map under the
 * instance lock, adds the file's text as "crash", and posts it as JSON on a new thread. Before
 * ApplicationData.init, or after onTerminate, there is no context, so nothing is written or sent.
 */
package com.bokecc.common.crash;

import com.bokecc.common.application.ApplicationData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Writes the app's uncaught exceptions to a file and reports them, with the SDK's base and
 * business parameters, when reportExecute is called.
 */
public class CCCrashManager implements Thread.UncaughtExceptionHandler {
    private static final String REPORT_URL = "https://logger-data.classroom-cloud.example/api/crash/report";
    private static final String CRASH_FILE = "cc_crash.log";

    /**
     * Guarded by this instance's lock; setBusinessParams can replace the product or version keys
     * set by setBaseInfo.
     */
    private final Map<Object, Object> params = new HashMap<>();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private static class SingletonHolder {
        private static final CCCrashManager instance = new CCCrashManager();
    }

    public static CCCrashManager getInstance() {
        return SingletonHolder.instance;
    }

    private CCCrashManager() {
    }

    /**
     * Takes the product and its version, and from then on catches uncaught exceptions.
     */
    public synchronized void setBaseInfo(String productId, String version) {
        params.put("product", productId);
        params.put("version", version);
        // The previous default handler is saved here and called at the end of uncaughtException.
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public synchronized void setBusinessParams(HashMap<Object, Object> businessParams) {
        params.putAll(businessParams);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        File file = crashFile();
        if (file != null) {
            // The file is opened in append mode, so crashes accumulate until a report succeeds; a
            // crash that cannot be written is dropped silently.
            try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
                writer.println(System.currentTimeMillis() + " " + thread.getName());
                throwable.printStackTrace(writer);
            } catch (IOException ignored) {
            }
        }
        // Passing the exception on keeps the platform's normal crash handling after the log is
        // written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Sends the crashes kept so far, on a thread of its own; the file is deleted once the server
     * has taken it.
     */
    public void reportExecute() {
        final File file = crashFile();
        // When there is no context, no file, or an empty file, no request is made and no thread is
        // started.
        if (file == null || !file.isFile() || file.length() == 0) {
            return;
        }
        final JSONObject body;
        // The copy is made under the lock so that a concurrent setBusinessParams cannot change the
        // map while it is copied.
        synchronized (this) {
            body = new JSONObject(params);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "crash" is added last, so it replaces any business parameter with the same
                    // key.
                    body.put("crash", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                    Request request = new Request.Builder().url(REPORT_URL)
                            .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
                    try (Response response = new OkHttpClient().newCall(request).execute()) {
                        if (response.isSuccessful()) {
                            // Only a 2xx answer deletes the file; otherwise the next report sends
                            // the same crashes plus any new ones.
                            file.delete();
                        }
                    }
                } catch (Exception ignored) {
                    // Kept for the next report.
                }
            }
        }, "CCCrashReport").start();
    }

    private static File crashFile() {
        return ApplicationData.globalContext == null ? null
                : new File(ApplicationData.globalContext.getFilesDir(), CRASH_FILE);
    }
}
