package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's part, under Robolectric: starts the app from its manifest, keeps the activity
 * stack, answers camera and gallery requests with a given picture, and shows what is on screen.
 * Commands, one a line: views, tap ID [N], doubletap ID [N], drag ID DX DY [N], resize ID DX DY [N],
 * type ID TEXT, enter ID, paste ID TEXT, back, home, network on|off, screen on|off, deny|allow PERMISSION, wait MS,
 * shot FILE.png, picture FILE.
 */
public class Host {
    private final PrintStream out;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private int toastCount;
    /** The network while it is turned off. */
    private NetworkInfo network;
    /** The pages of the web views that have a page bridge, by web view. */
    private final Map<WebView, Page> pages = new WeakHashMap<>();

    /** What a web view's page was last given, and every script it was asked to run, in order. */
    public static final class Page {
        String url;
        String script;
        public final List<String> scripts = new ArrayList<>();
    }

    /** An activity on the stack, with the request code it was started for, or -1. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        /** A camera or gallery request of this activity that waits for a picture. */
        ShadowActivity.IntentForResult pictureRequest;
        /** The last permission request the user has answered. */
        ShadowActivity.PermissionsRequest answered;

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
        // A phone of the common size, 360 by 640 dp (Robolectric's own is 320 by 470).
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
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
            case "tap": {
                // A view that takes no clicks itself is touched, as a finger would (list rows).
                View view = enabled(find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1));
                if (view.hasOnClickListeners()) {
                    view.performClick();
                } else {
                    touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
                }
                break;
            }
            case "type":
                ((TextView) enabled(find(parts[1]))).setText(parts.length > 2 ? parts[2] : "");
                break;
            case "enter": {
                // The keyboard's action key (search, send, done…) on that field.
                TextView field = (TextView) enabled(find(parts[1]));
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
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
            case "home":
                // What the system tells the apps when the Home key is pressed.
                app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
                break;
            case "network":
                network("on".equals(parts[1]));
                break;
            case "deny":
            case "allow": {
                // The user's answer from now on when the app asks for that permission.
                String permission = parts[1].contains(".") ? parts[1] : "android.permission." + parts[1];
                if ("deny".equals(parts[0])) {
                    shadowOf(app).denyPermissions(permission);
                } else {
                    shadowOf(app).grantPermissions(permission);
                }
                break;
            }
            case "screen":
                app.sendBroadcast(new Intent("on".equals(parts[1]) ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
                break;
            case "doubletap": {
                View view = find(parts[1], parts.length > 2 ? Integer.parseInt(parts[2]) : 1);
                touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                touch(view, view.getWidth() / 2f, view.getHeight() / 2f, 0, 0);
                break;
            }
            case "drag":
            case "resize": {
                // drag ID DX DY [N] presses the middle of the view, resize its bottom right corner.
                String[] args = line.split(" ");
                View view = find(args[1], args.length > 4 ? Integer.parseInt(args[4]) : 1);
                boolean drag = "drag".equals(args[0]);
                touch(view, drag ? view.getWidth() / 2f : view.getWidth() - 2, drag ? view.getHeight() / 2f : view.getHeight() - 2,
                        Float.parseFloat(args[2]), Float.parseFloat(args[3]));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command: " + parts[0]);
        }
        settle();
    }

    /** Turns the phone's network on or off, as the user would, and tells the apps. */
    private void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on && manager.getActiveNetworkInfo() != null) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Presses the view at (x, y) of its own, moves the finger by (dx, dy) and lifts it, through its window. */
    private void touch(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        int steps = dx == 0 && dy == 0 ? 0 : 5;
        for (int i = -1; i <= steps + 1; i++) {
            int action = i < 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float f = Math.max(0, Math.min(i, steps)) / (float) Math.max(steps, 1);
            MotionEvent event = MotionEvent.obtain(down, down, action, at[0] + x + dx * f, at[1] + y + dy * f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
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
                } else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    // A permission request is answered below, from the activity's record of it.
                    out.println("~ not handled here: " + intent);
                }
                changed = true;
            } else if (screen.controller.get().isFinishing()) {
                finish(screen);
                changed = true;
            } else if (shadow.getLastRequestedPermission() != null && shadow.getLastRequestedPermission() != screen.answered) {
                answer(screen, shadow.getLastRequestedPermission());
                changed = true;
            } else if (shadow.isTaskMovedToBack()) {
                out.println("~ the app went to the background");
                stack.clear();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 10 && !stack.isEmpty() && answerPages(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Answers a permission request as the user does: allows what is allowed, denies the rest. */
    private void answer(Screen screen, ShadowActivity.PermissionsRequest request) {
        screen.answered = request;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
            out.println("~ asked for " + request.requestedPermissions[i] + ": "
                    + (results[i] == PackageManager.PERMISSION_GRANTED ? "allowed" : "denied"));
        }
        screen.controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The page of a web view, as far as the host has run it. */
    public Page page(WebView web) {
        return pages.get(web);
    }

    private boolean answerPages() {
        boolean answered = false;
        for (View window : windows()) {
            answered |= answerPages(window);
        }
        return answered;
    }

    private boolean answerPages(View view) {
        boolean answered = view instanceof WebView && answerPage((WebView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            answered |= answerPages(((ViewGroup) view).getChildAt(i));
        }
        return answered;
    }

    /**
     * Robolectric's web view runs no script, so for a web view with a page bridge ("android") the
     * host does what the page's script (the stand-in server's dp.html) does: loaded, it says so;
     * given a document page, it loads the page's picture and says whether it came; a whiteboard
     * or an animation step shows at once.
     */
    private boolean answerPage(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        Object bridge = shadow.getJavascriptInterface("android");
        if (bridge == null) {
            return false;
        }
        Page page = pages.computeIfAbsent(web, w -> new Page());
        String url = shadow.getLastLoadedUrl();
        String script = shadow.getLastEvaluatedJavascript();
        // Each load and each script is a new string, even when it repeats an earlier one.
        boolean loaded = url != null && url != page.url;
        boolean asked = script != null && script != page.script;
        page.url = url;
        page.script = script;
        try {
            if (loaded && url.startsWith("http")) {
                if (fetch(url)) {
                    call(bridge, "dpLoadComplete");
                } else {
                    shadow.getWebViewClient().onReceivedError(web, -2, "no page", url);
                }
            }
            if (asked) {
                page.scripts.add(script);
                // pageChange and animationChange are given a message with the page in its value.
                boolean pageChange = script.startsWith("javascript:pageChange(");
                JSONObject value = pageChange || script.startsWith("javascript:animationChange(")
                        ? new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'))).getJSONObject("value") : null;
                if (pageChange && "WhiteBorad".equals(value.optString("docid"))) {
                    call(bridge, "dpwhiteBoardComplete", 0, 0);
                } else if (pageChange) {
                    if (fetch(value.optString("url"))) {
                        call(bridge, "dpImageLoadComplete", value.optInt("page"), value.optInt("totalPage"));
                    } else {
                        call(bridge, "dpImageLoadError", value.optString("url"));
                    }
                } else if (value != null) {
                    call(bridge, "animationSliderChange", value.optInt("step"));
                }
            }
        } catch (Exception e) {
            out.println("! page: " + e + " " + script);
        }
        return loaded || asked;
    }

    private static boolean fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** Calls the page bridge's method of that name, as the page's script does. */
    private static void call(Object bridge, String name, Object... args) throws Exception {
        for (Method method : bridge.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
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
            turn(intent.getComponent());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            shadowOf(controller.get()).setIsTaskRoot(stack.isEmpty());
            stack.push(new Screen(controller, intent, requestCode));
            controller.setup();
        } catch (ClassNotFoundException e) {
            out.println("~ no such activity: " + intent.getComponent().getClassName());
        }
    }

    /** Turns the phone to landscape for an activity that asks for it in the manifest, as a phone held so shows it. */
    private void turn(ComponentName component) {
        int asked;
        try {
            asked = app.getPackageManager().getActivityInfo(component, 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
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
            try (OutputStream stream = app.getContentResolver().openOutputStream(output)) {
                Files.copy(file.toPath(), stream);
            }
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
