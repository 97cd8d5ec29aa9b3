package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * The phone's part, under Robolectric: starts the app from its manifest, keeps the activity
 * stack, answers camera and gallery requests with a given picture, and shows what is on screen.
 * Commands, one a line: views, tap ID [N], type ID TEXT, paste ID TEXT, back, wait MS, shot FILE.png,
 * picture FILE.
 */
public class Host {
    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private int toastCount;

    /** An activity on the stack, with the request code it was started for, or -1. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** A camera or gallery request of this activity that waits for a picture. */
        ShadowActivity.IntentForResult pictureRequest;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public Host(PrintStream out) {
        this.out = out;
    }

    /** Grants what the manifest asks for, as the user would at the first start, then opens the launcher. */
    public Host launch() throws Exception {
        // The phone's own id, which Robolectric leaves unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a7e1d0c3b2f4e69");
        // The phone's media player plays whatever sound the app gives it (Robolectric's knows none).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        return this;
    }

    /** Reads commands until the input ends, showing the screen after each. */
    public void loop() throws Exception {
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !stack.isEmpty()) {
            if (!line.trim().isEmpty()) {
                try {
                    run(line.trim());
                } catch (Exception e) {
                    out.println("! " + e);
                }
                show();
            }
        }
    }

    /** Runs one command and lets the app answer it. */
    public void run(String line) throws Exception {
        String[] parts = line.split(" ", 3);
        switch (parts[0]) {
            case "views":
                break;
            case "tap":
                enabled(find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1)).performClick();
                break;
            case "type":
                ((TextView) enabled(find(parts[1]))).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "paste":
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(null, parts.length > 2 ? parts[2] : ""));
                ((TextView) enabled(find(parts[1]))).onTextContextMenuItem(android.R.id.paste);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                waitFor(Long.parseLong(parts[1]));
                break;
            case "shot":
                shot(new File(parts[1]));
                break;
            case "picture":
                picture(new File(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + parts[0]);
        }
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Lets time pass, in real time for the network and in the app's clock for its timers. */
    public void waitFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    /** The view of that id name, else of that text, on the topmost window that has one. */
    public View find(String id) {
        return find(id, 1);
    }

    /** The nth (from 1) shown view of that id name, else of that text, on the topmost window that has as many. */
    public View find(String id, int nth) {
        List<View> windows = windows();
        for (boolean byText : new boolean[]{false, true}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                List<View> found = new ArrayList<>();
                find(windows.get(i), id, byText, found);
                if (found.size() >= nth) {
                    return found.get(nth - 1);
                }
            }
        }
        throw new IllegalArgumentException("no view " + id + (nth > 1 ? " " + nth : ""));
    }

    private void find(View view, String id, boolean byText, List<View> found) {
        if (view.isShown() && (byText ? view instanceof TextView && id.contentEquals(((TextView) view).getText())
                : id.equals(idName(view)))) {
            found.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), id, byText, found);
            }
        }
    }

    /** A disabled view takes no taps or typing, as on the phone. */
    private View enabled(View view) {
        if (!view.isEnabled()) {
            throw new IllegalStateException("not enabled: " + idName(view));
        }
        return view;
    }

    /** Runs what the app posted, then follows the activities it started or finished. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            Screen screen = stack.peek();
            ShadowActivity shadow = shadowOf(screen.controller.get());
            // The application's list holds every start; the activity's the request codes of its own.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
                int requestCode = started != null && started.intent == intent ? started.requestCode : -1;
                if (intent.getComponent() != null) {
                    screen.controller.pause();
                    start(intent, requestCode);
                    screen.controller.stop();
                } else if (isPictureRequest(intent) && requestCode >= 0) {
                    screen.pictureRequest = started;
                    out.println("~ waiting for a picture (" + intent.getAction() + "): picture FILE");
                } else {
                    out.println("~ not handled here: " + intent);
                }
                changed = true;
            } else if (screen.controller.get().isFinishing()) {
                finish(screen);
                changed = true;
            } else if (shadow.isTaskMovedToBack()) {
                out.println("~ the app went to the background");
                stack.clear();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean isPictureRequest(Intent intent) {
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())
                || Intent.ACTION_PICK.equals(intent.getAction())
                || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
            stack.push(new Screen(controller, intent, requestCode));
            controller.setup();
        } catch (ClassNotFoundException e) {
            out.println("~ no such activity: " + intent.getComponent().getClassName());
        }
    }

    private void finish(Screen screen) {
        stack.pop();
        Activity activity = screen.controller.get();
        screen.controller.pause().stop().destroy();
        Screen below = stack.peek();
        if (below == null) {
            out.println("~ the app has closed");
            return;
        }
        if (screen.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(below.controller.get()).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        below.controller.restart().resume();
    }

    /** Answers the pending camera or gallery request with the picture in the file. */
    private void picture(File file) throws IOException {
        Screen screen = stack.peek();
        if (screen == null || screen.pictureRequest == null) {
            throw new IllegalStateException("nothing waits for a picture");
        }
        Intent request = screen.pictureRequest.intent;
        screen.pictureRequest = null;
        Intent data = new Intent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            Files.copy(file.toPath(), new File(output.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } else {
            File copy = new File(app.getCacheDir(), file.getName());
            Files.copy(file.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            data.setData(Uri.fromFile(copy));
        }
        shadowOf(screen.controller.get()).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** Draws the windows, lowest first, into a PNG file. */
    public void shot(File file) throws IOException {
        View base = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows()) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        out.println("~ screenshot " + file);
    }

    /** Prints the top activity, the views of its windows, and the toasts shown since the last time. */
    public void show() {
        Activity activity = top();
        if (activity == null) {
            return;
        }
        out.println("== " + activity.getClass().getSimpleName());
        for (View window : windows()) {
            print(window, 1);
        }
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        out.flush();
    }

    private void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? String.valueOf(((TextView) view).getText())
                : view instanceof WebView ? "url=" + ((WebView) view).getUrl() : "";
        if (id != null || !text.isEmpty()) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                line.append("  ");
            }
            line.append(id == null ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                line.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            out.println(line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), id != null || !text.isEmpty() ? depth + 1 : depth);
            }
        }
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The root views of the shown windows of the top activity, lowest first. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            for (View view : new ArrayList<>((List<View>) views.get(instance))) {
                if (view.isShown() && windowOf(view) == top()) {
                    windows.add(view);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (windows.isEmpty()) {
            windows.add(top().getWindow().getDecorView());
        }
        return windows;
    }

    private Activity windowOf(View view) {
        android.content.Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
