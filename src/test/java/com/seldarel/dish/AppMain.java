package com.seldarel.dish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.calvevia.hcpda.uhf.UHFReader;
import com.seldarel.dish.util.data.SPUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import standin.printer.NetPrinter;
import standin.rfid.Rd5200Reader;
import standin.rfid.ShadowNdkSupport;

/**
 * The start: stands in for the person at the device. Starts the stand-in servers of stubs/, runs the
 * launcher activity of the manifest under Robolectric with the app's own Application, prints the screen
 * (view tree with ids, texts and visibility) and writes a PNG; then applies the steps of the file named by
 * -Dapp.steps, one a line, printing the screen after each:
 * <pre>
 *   type ID TEXT          clear the view with that id and key in TEXT
 *   click ID|TEXT         tap the view with that id or text as a finger does (touch down and up) on it or its
 *                         nearest clickable parent (in a list: its row); check boxes, switches toggle
 *   pick ID TEXT          open the drop-down with that id and tap its entry TEXT
 *   back                  press back
 *   start CLASS [K=V ...] start an activity (class name, relative to com.seldarel.dish.view) with string extras
 *   pref KEY VALUE        set a preference of the app (true/false as boolean, else a string)
 *   wait [MS]             let the main looper (its clock too) and background work settle (default 3000 ms)
 *   png FILE              write a PNG of the screen
 *   model NAME            the device model the code reads (Build.MODEL), e.g. HC720S, HC710S, ZGL-3501S
 *   key CODE              press and release a hardware key (the PDA scan key is 287)
 *   broadcast ACTION [K=V ...]  send a broadcast with string extras (com.scancode.resault code=...)
 *   tags [UID ...]        put these tags (none: empty the field) in the PDA readers' field: the HF reader on the
 *                         serial port of the PdaDishOrderComName setting (the file is made if missing) and the UHF reader
 *   printer off|on        switch the LAN printer stand-in off (it refuses connections) or on
 * </pre>
 * type, click and pick reach only a view shown on the page shown, in the top screen or a popup or dialog over it
 * (scrolled into sight first); else the step prints "(not shown: ...)" and the run goes on.
 * Permissions the manifest asks for are granted and installs from this app allowed; the app's bound services are listed
 * as running; another app's screen is printed as not handled and its caller gets RESULT_CANCELED with a refusing card
 * terminal's reason.
 * Not a test class (its name matches no surefire pattern). Run: mvn -q test-compile exec:exec@run-app
 */
public class AppMain {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Makes this JVM act as the device where the app's code relies on it (call inside the Robolectric sandbox,
     * before any request): Retrofit hands its callbacks to the main thread (it knows the device only by the VM
     * name, so its Platform is set up once under that name), and the app's own bound services run (takeout
     * order pull, LAN reprint).
     */
    public static void asOnTheDevice() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w600dp-h960dp", shadows = {ShadowNdkSupport.class, DeviceStandIns.ShadowUsbPermission.class,
            DeviceStandIns.ShadowRunningServices.class})
    public static class Run {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private int toastsShown;
        private NetPrinter printer;
        private Activity resumed;

        @Test
        public void run() throws Exception {
            start();
            screen();
            png(new File(System.getProperty("app.screenshot", "target/screenshot.png")));
            String steps = System.getProperty("app.steps", "");
            if (steps.isEmpty()) return;
            for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("\n> " + line);
                step(line);
                screen();
            }
        }

        /** Starts the stand-ins and the launcher activity of the manifest. */
        public void start() throws Exception {
            printer = StandIns.start();
            asOnTheDevice();
            DeviceStandIns.bind(RuntimeEnvironment.getApplication());
            Context ctx = RuntimeEnvironment.getApplication();
            // the user allows what the manifest asks for
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
            System.out.println("launcher: " + intent.getComponent().flattenToShortString());
            launch(intent);
            settle(1000);
        }

        /**
         * Applies the given steps (preferences, say), switches to the online mode through the launch screen's
         * mode popup unless the app is already in it, and signs in to the stand-in shop.
         */
        public void signInOnline(String... steps) throws Exception {
            steps(steps);
            if (!SPUtil.getSPBooleanData("OnlineMode")) {
                for (String step : new String[]{"click ivLaunchModelChange", "type etLaunchModelChangeAccount 88888888",
                        "type etLaunchModelChangePwd 88888888", "click tvLaunchModelChangeEnter", "wait 3000",
                        "start LaunchActivity"}) {
                    step(step);
                }
            }
            for (String step : new String[]{"type etLaunchOnlineLoginShopId 1001", "type etLaunchOnlineLoginAccount 13800000000",
                    "type etLaunchOnlineLoginPwd 123456", "click btnLaunchOnlineLogin", "wait 8000"}) {
                step(step);
            }
        }

        /** Applies the steps in turn. */
        public void steps(String... lines) throws Exception {
            for (String line : lines) step(line);
        }

        /** Applies the steps and returns what was printed meanwhile (the printer stand-ins print to standard output). */
        public String printed(String... lines) throws Exception {
            PrintStream out = System.out;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            System.setOut(new PrintStream(buf, true, "UTF-8"));
            try {
                steps(lines);
            } finally {
                System.setOut(out);
            }
            return buf.toString("UTF-8");
        }

        /** The text of the view with that id or text. */
        public String text(String key) throws Exception {
            return ((TextView) find(key)).getText().toString();
        }

        /** The view with that id in the row (or cell) that holds the view with that text or id. */
        public View cell(String key, int id) throws Exception {
            return find(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) + "@" + key);
        }

        /** Sets the default time zone so that the local time is now that hour: the app's meal periods and shifts go by it. */
        public static void clockAt(int hour) {
            int h = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour - h + 36) % 24 - 12)));
        }

        /** The latest toast's text (the app's CustomToast shows it in tv_prompt). */
        public static String toast() {
            return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_prompt)).getText().toString();
        }

        /** Applies one step (see the list above). */
        public void step(String line) throws Exception {
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "type":
                    // clear the field, then key in the text one character at a time
                    TextView tv = (TextView) reach(w[1]);
                    if (tv == null) break;
                    tv.setText("");
                    for (char c : (w.length > 2 ? w[2] : "").toCharArray()) tv.append(String.valueOf(c));
                    break;
                case "click":
                    View v = reach(line.substring(6).trim());
                    if (v != null) click(v);
                    break;
                case "pick":
                    // a finger opens the drop-down, then taps the entry with that text
                    View spinner = reach(w[1]);
                    if (spinner == null) break;
                    click(spinner);
                    settle(200);
                    View entry = reach(w.length > 2 ? w[2] : "");
                    if (entry != null) click(entry);
                    break;
                case "back":
                    top().onBackPressed();
                    break;
                case "start":
                    String name = w[1].contains(".") ? w[1] : "com.seldarel.dish.view." + w[1];
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
                    if (w.length > 2) for (String kv : w[2].split("\\s+")) {
                        int eq = kv.indexOf('=');
                        intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                    launch(intent);
                    break;
                case "pref":
                    SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                            .getSharedPreferences("com.seldarel.dish", Context.MODE_PRIVATE).edit();
                    String value = w.length > 2 ? w[2] : "";
                    if (value.equals("true") || value.equals("false")) e.putBoolean(w[1], Boolean.parseBoolean(value));
                    else e.putString(w[1], value);
                    e.commit();
                    break;
                case "wait":
                    settle(w.length > 1 ? Long.parseLong(w[1]) : 3000);
                    break;
                case "png":
                    png(new File(w[1]));
                    break;
                case "model":
                    ShadowBuild.setModel(w[1]);
                    break;
                case "key":
                    int code = Integer.parseInt(w[1]);
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                    break;
                case "broadcast":
                    Intent broadcast = new Intent(w[1]);
                    if (w.length > 2) for (String kv : w[2].split("\\s+")) {
                        int eq = kv.indexOf('=');
                        broadcast.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                    }
                    RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
                    break;
                case "tags":
                    // the PDA readers' field: the HF reader on the serial port the settings name, and the UHF reader
                    String[] tags = w.length > 1 ? line.substring(5).trim().split("\\s+") : new String[0];
                    File port = new File(SPUtil.getSPData("PdaDishOrderComName"));
                    if (port.getPath().isEmpty()) throw new IllegalStateException("no serial port set (PdaDishOrderComName)");
                    port.createNewFile();
                    if (Rd5200Reader.at(port.getPath()) == null) new Rd5200Reader().attach(port.getPath());
                    Rd5200Reader.at(port.getPath()).setTagsInField(tags);
                    UHFReader.getInstance().setTagsInField(tags);
                    break;
                case "printer":
                    if (w[1].equals("off")) printer.off();
                    else printer.on();
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            settle(200);
        }

        /**
         * Taps the view (in sight) as a finger does: touch down and up on the window at the middle of its part in sight,
         * where its nearest clickable parent or a view over it takes the touch; in a list or grid, clicks its row.
         */
        private void click(View v) {
            View row = v;
            while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            if (row.getParent() instanceof AdapterView) {
                // a row of a list or grid: the list's item click
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
            } else {
                Rect seen = new Rect();
                v.getGlobalVisibleRect(seen);
                tap(v.getRootView(), seen.exactCenterX(), seen.exactCenterY());
            }
        }

        private static void tap(View target, float x, float y) {
            long t = SystemClock.uptimeMillis();
            MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
            boolean taken = target.dispatchTouchEvent(down);
            down.recycle();
            if (taken) {
                MotionEvent up = MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0);
                target.dispatchTouchEvent(up);
                up.recycle();
            }
        }

        private void launch(Intent intent) throws Exception {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && top() == resumed) stack.get(stack.size() - 1).pause();
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            resumed = top();
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /** Runs the main looper, starts the activities the app started and drops the ones it finished (handing back their results). */
        private void settle(long ms) throws Exception {
            long end = System.currentTimeMillis() + ms;
            do {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Intent next;
                while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (next.getComponent() == null || !next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())
                            || !exists(next.getComponent().getClassName())) {
                        // another app's screen: the caller gets what a refusing card terminal app gives
                        System.out.println("(intent not handled here: " + next + ")");
                        if (!stack.isEmpty()) result(top(), next, Activity.RESULT_CANCELED, new Intent().putExtra("reason", "无可用的刷卡终端"));
                        continue;
                    }
                    System.out.println("(started " + next.getComponent().getShortClassName() + ")");
                    launch(next);
                }
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity done = stack.get(i).get();
                    if (!done.isFinishing()) continue;
                    if (done == resumed) stack.get(i).pause();
                    stack.remove(i).stop().destroy();
                    if (i > 0) result(stack.get(i - 1).get(), done);
                }
                if (!stack.isEmpty() && top() != resumed) {
                    stack.get(stack.size() - 1).resume();
                    resumed = top();
                }
                if (!stack.isEmpty()) frame();
                Thread.sleep(50);
            } while (System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }

        /** Hands a finished activity's result to the one below, when that one started it for a result. */
        private static void result(Activity below, Activity done) {
            ShadowActivity shadow = Shadows.shadowOf(done);
            result(below, done.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }

        private static void result(Activity below, Intent request, int code, Intent data) {
            try {
                Shadows.shadowOf(below).receiveResult(request, code, data);
            } catch (NullPointerException e) {
                if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) throw e;
            }
        }

        private static boolean exists(String cls) {
            try {
                Class.forName(cls);
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }

        /** The top activity's window and the popups and dialogs shown over it (not those an activity below left open). */
        private List<View> roots() throws Exception {
            List<View> roots = new ArrayList<>();
            if (stack.isEmpty()) return roots;
            View decor = top().getWindow().getDecorView();
            roots.add(decor);
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object wmg = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews"), p = g.getDeclaredField("mParams");
            f.setAccessible(true);
            p.setAccessible(true);
            List<?> views = (List<?>) f.get(wmg), params = (List<?>) p.get(wmg);
            // a dialog is added with the activity's token, a popup with the token of the window it is shown over
            List<IBinder> over = new ArrayList<>();
            over.add(decor.getWindowToken());
            int at = views.indexOf(decor);
            if (at >= 0) over.add(((WindowManager.LayoutParams) params.get(at)).token);
            for (int i = 0; i < views.size(); i++) {
                View view = (View) views.get(i);
                IBinder token = ((WindowManager.LayoutParams) params.get(i)).token;
                if (view == decor || token == null || !over.contains(token)) continue;
                roots.add(view);
                over.add(view.getWindowToken());
            }
            return roots;
        }

        /** The view with that id or text, on the top screen or the popups and dialogs over it: one in sight (scrolled there) if any. */
        public View find(String key) throws Exception {
            List<View> found = matches(key);
            View v = inSight(found);
            return v != null ? v : found.get(0);
        }

        /**
         * The view with that id or text that a finger reaches: shown (it and its parents visible) on the page that is shown,
         * scrolled into sight first when it is scrolled off, once it has come to rest (a page sliding in); else says
         * it is not shown and gives null.
         */
        private View reach(String key) throws Exception {
            int[] was = null;
            for (int frames = 0; frames < 20; frames++) {
                View v = inSight(matches(key));
                int[] at = new int[2];
                if (v != null) v.getLocationInWindow(at);
                if (v != null && was != null && at[0] == was[0] && at[1] == was[1]) return v;
                was = v != null ? at : null;
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                frame();
            }
            System.out.println("(not shown: " + key + ")");
            return null;
        }

        /** The first of the views (the topmost window's first) in sight, or scrolled there, in the topmost window that has one. */
        private static View inSight(List<View> found) {
            for (int i = 0, end; i < found.size(); i = end) {
                for (end = i; end < found.size() && found.get(end).getRootView() == found.get(i).getRootView(); ) end++;
                List<View> window = found.subList(i, end);
                for (View v : window) if (v.isShown() && v.getGlobalVisibleRect(new Rect())) return v;
                for (View v : window) {
                    if (!v.isShown()) continue;
                    v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                    if (v.getGlobalVisibleRect(new Rect())) return v;
                }
            }
            return null;
        }

        /**
         * The views with that id or text, the topmost window's first (in a window, those with the id first); ID@TEXT: the
         * views with that id in the rows (or cells) that hold a view with that text or id.
         */
        private List<View> matches(String key) throws Exception {
            int at = key.indexOf('@');
            if (at > 0) {
                int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(key.substring(0, at), "id", "com.seldarel.dish");
                List<View> found = new ArrayList<>();
                for (View row : matches(key.substring(at + 1))) {
                    while (row.findViewById(id) == null && row.getParent() instanceof View) row = (View) row.getParent();
                    View v = row.findViewById(id);
                    if (v != null && !found.contains(v)) found.add(v);
                }
                if (found.isEmpty()) throw new IllegalArgumentException("no view with id or text " + key);
                return found;
            }
            Resources res = RuntimeEnvironment.getApplication().getResources();
            int id = res.getIdentifier(key, "id", "com.seldarel.dish");
            if (id == 0) id = res.getIdentifier(key, "id", "android");
            List<View> roots = roots(), found = new ArrayList<>();
            for (int i = roots.size() - 1; i >= 0; i--) {
                if (id != 0) collect(roots.get(i), id, null, found);
                collect(roots.get(i), 0, key, found);
            }
            if (found.isEmpty()) throw new IllegalArgumentException("no view with id or text " + key);
            return found;
        }

        private static void collect(View v, int id, String text, List<View> found) {
            if (text == null ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) found.add(v);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, text, found);
            }
        }

        private void screen() throws Exception {
            if (stack.isEmpty()) {
                System.out.println("== no activity left");
                return;
            }
            System.out.println("== " + top().getClass().getSimpleName());
            List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsShown < toasts.size(); toastsShown++) {
                Toast t = toasts.get(toastsShown);
                boolean text = t.getView() == null && toastsShown == toasts.size() - 1; // a plain text toast, the latest
                System.out.println("Toast" + (text ? " \"" + ShadowToast.getTextOfLatestToast() + "\"" : ""));
                if (t.getView() != null) dump(t.getView(), "  ", top().getResources());
            }
            for (View root : roots()) dump(root, "", root.getResources());
        }

        private void png(File out) throws Exception {
            out.getAbsoluteFile().getParentFile().mkdirs();
            Bitmap bmp = frame();
            try (OutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screenshot: " + out + " " + bmp.getWidth() + "x" + bmp.getHeight());
        }

        /** Draws the top screen and its popups as the device draws a frame (a page or list scrolling moves on). */
        private Bitmap frame() throws Exception {
            View root = top().getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            for (View r : roots()) {
                int[] at = new int[2];
                r.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                r.draw(canvas);
                canvas.restore();
            }
            return bmp;
        }

        private static void dump(View v, String indent, Resources res) {
            if (v.getVisibility() == View.GONE) return;
            StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    sb.append(" #").append(res.getResourceEntryName(v.getId()));
                } catch (Resources.NotFoundException e) {
                    sb.append(" #").append(v.getId());
                }
            }
            if (v.getVisibility() == View.INVISIBLE) sb.append(" (invisible)");
            if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" (checked)");
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            }
            System.out.println(sb);
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ", res);
            }
        }
    }
}
