package com.renrafen.jjgj;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renrafen.jjgj.server.BackendServer;
import com.renrafen.jjgj.ui.activity.LoginActivity;
import com.renrafen.jjgj.ui.activity.MainActivity;
import com.renrafen.jjgj.ui.activity.RoomChangeActivity;
import com.renrafen.jjgj.ui.fragment.KeyFragment;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The tests' host: the backend stand-in in-process with the app pointed at it, activities started and followed as
 * Android starts them (each built and set up), the main looper run while waiting, and the resident's login through
 * the app's own screens.
 */
public final class AppHost {
    /** The resident seeded in seed.json, with a room. */
    public static final String RESIDENT = "13800000001";
    /**
     * Upper bound for every waitFor, counted in looper time.
     */
    private static final long TIMEOUT_MS = 15000;
    /**
     * 50 ms above xUtils' 300 ms window, so timing jitter cannot put a click inside it.
     */
    private static final long CLICK_GAP_MS = 350;
    /**
     * Wall-clock time of the last tap. At 0 the first tap does not wait.
     */
    private static long lastClick;
    /** The running activities of launch mode singleTask, by class name. */
    private static final Map<String, ActivityController<?>> SINGLE_TASK = new HashMap<>();

    public final BackendServer server;

    public AppHost() throws IOException {
        // SINGLE_TASK is static, so a previous test's controllers must not be reused by this one.
        SINGLE_TASK.clear();
        server = new BackendServer(0).start();
        // Set before any screen starts, so the app's requests go to this server's port.
        System.setProperty("jjgj.api.host", "http://127.0.0.1:" + server.port() + "/");
        // the phone's default ringtone (a 30 s sound Robolectric's media player is told of) and its ringer on
        Context app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    public void stop() {
        server.stop();
        // Cleared so a later test does not send requests to a stopped server.
        System.clearProperty("jjgj.api.host");
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Creates, starts, resumes and shows the activity the intent names, as Android does; a singleTask activity that
     * is running already gets the intent in onNewIntent, then its resume, instead.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            System.out.println("screen: " + cls.getSimpleName());
            ActivityController<?> running = SINGLE_TASK.get(cls.getName());
            // A finishing or destroyed instance is not reused. A fresh one is built instead.
            if (running != null && !running.get().isFinishing() && !running.get().isDestroyed()) {
                // Paused before the new intent, then resumed, in the order Android uses.
                return (T) running.pause().newIntent(intent).resume().get();
            }
            // setup() takes the activity through create, start, postCreate, resume and visible.
            ActivityController<T> created = Robolectric.buildActivity(cls, intent).setup();
            // Only singleTask activities are recorded. Any other activity gets a new instance on
            // every start.
            if (singleTask(intent)) SINGLE_TASK.put(cls.getName(), created);
            return created.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the manifest gives the intent's activity launch mode singleTask (a library's screen it lacks has none). */
    private static boolean singleTask(Intent intent) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Waits for the app to start an activity of class cls (passing over the other intents it started) and starts it. */
    public static <T extends Activity> T follow(Class<T> cls) {
        return start(next(cls));
    }

    /** Waits for the app to start an activity of class cls, passing over the other intents it started: that intent. */
    public static Intent next(Class<? extends Activity> cls) {
        List<String> seen = new ArrayList<>();
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        try {
            waitFor(cls.getSimpleName(), () -> {
                // Each started intent is consumed here, so a later next() never sees one already
                // passed over.
                for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                    if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
                    else seen.add(String.valueOf(i));
                }
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // Replaces the bare timeout message with the intents the app started instead.
            throw new AssertionError(cls.getSimpleName() + " not started; started instead: " + seen);
        }
        return found[0];
    }

    /** Hands the result the finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        // Idled so the caller's onActivityResult and what it posts have run before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock and real time alike, so the server's replies arrive) until done holds. */
    public static void waitFor(String what, BooleanSupplier done) {
        // waited counts looper time in 10 ms steps. Real time is longer by whatever the checks and
        // the looper's work take.
        for (long waited = 0; !done.getAsBoolean(); waited += 10) {
            if (waited > TIMEOUT_MS) fail("timed out waiting for " + what);
            run(10);
        }
    }

    /** Runs the main looper for ms. */
    public static void run(long ms) {
        // Zero or negative ms runs nothing. Other values round up to 10 ms steps, so 15 runs 20.
        for (long i = 0; i < ms; i += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives the server's thread time to answer between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks the view with id as a user would (it must be shown and enabled), at least CLICK_GAP_MS after the last
     * click: xUtils drops an @Event click that follows another within 300 ms.
     */
    public static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        tap(v);
    }

    private static void tap(View v) {
        // Example: last tap at t and now t+100 runs 250 ms. Once the gap has passed the value is
        // negative and nothing runs.
        run(lastClick + CLICK_GAP_MS - System.currentTimeMillis());
        shadowOf(v).checkedPerformClick();
        // Taken after the click, so the gap counts from when it happened.
        lastClick = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    public static void type(Activity a, int id, String text) {
        TextView field = a.findViewById(id);
        // Text is set directly, with no key events.
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a shown view under root displays text (or a text containing it). */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /**
     * Clicks what shows text (once it shows) as a user would: that view, the clickable row or part holding it, or
     * the list item holding it.
     */
    public static void clickText(View root, String text) {
        waitFor(text + " shown", () -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            // List rows are clicked through their AdapterView, which calls the item-click listener
            // the row itself lacks.
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
            shadowOf(Looper.getMainLooper()).idle();
        } else {
            tap(v);
        }
    }

    public static void clickText(Activity a, String text) {
        clickText(a.getWindow().getDecorView(), text);
    }

    /**
     * Adds a photo to the photo grid gridId: puts a PNG named name in the camera folder, clicks the grid's "+" and
     * ticks it in the picker, which hands it back.
     */
    public static void photo(Activity a, int gridId, String name) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file's absolute path is the text clicked in the picker below.
        File file = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4×4 PNG is enough for the picker to show it as a photo.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ViewGroup grid = a.findViewById(gridId);
        // The grid's "+" is its last child.
        tap(grid.getChildAt(grid.getChildCount() - 1));
        BGAPhotoPickerActivity picker = follow(BGAPhotoPickerActivity.class);
        clickText(picker, file.getAbsolutePath());
        // Matched by prefix, since find matches any text that contains it.
        clickText(picker, "完成(1/");
        returnResult(a, picker);
    }

    /** Clicks the view id in the list row that shows text (a row's button, a quantity's + ...). */
    public static void clickIn(View root, String text, int id) {
        waitFor(text + " shown", () -> find(root, text) != null);
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        click(row, id);
    }

    /** The shown text view under root displaying text (or a text containing it), or null. */
    public static TextView find(View root, String text) {
        // Hidden subtrees are skipped, so hidden text never counts as shown.
        if (!root.isShown()) return null;
        // Substring match: an empty text matches the first shown TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The fragment of class cls (not a subclass) that a holds, once its view exists. */
    public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        List<F> found = new ArrayList<>();
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Exact class match excludes subclasses. A non-null view means onCreateView has
                // run.
                if (f.getClass() == cls && f.getView() != null) found.add(cls.cast(f));
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The key page: KeyFragment, which MainActivity's pager does not hold, added to MainActivity (its code's host). */
    public static View keyPage(MainActivity main) {
        KeyFragment key = new KeyFragment();
        // commitNow, so the view exists when this returns.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, key).commitNow();
        return key.getView();
    }

    /** The view of the dialog holding the view id, once it shows. */
    public static View dialogWith(int id) {
        waitFor("a dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), () -> dialog() != null && dialog().findViewById(id) != null);
        return dialog().getWindow().getDecorView();
    }

    /** The dialog shown last, if it still shows. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, even if it is the latest.
        return d != null && d.isShowing() ? d : null;
    }

    public MainActivity login() {
        return login(start(LoginActivity.class));
    }

    /**
     * Logs the resident in as a person does: the agreement (if it shows), the phone, the check code the server
     * printed; then picks the resident's room, which opens MainActivity.
     */
    public MainActivity login(LoginActivity login) {
        if (dialog() != null) click(dialog().getWindow().getDecorView(), R.id.confirm_tv);
        click(login, R.id.agree_cb);
        type(login, R.id.phone, RESIDENT);
        click(login, R.id.button_send);
        // The check-code field turning visible marks the second step.
        waitFor("the check code step", () -> login.findViewById(R.id.check_txt).getVisibility() == View.VISIBLE);
        run(1500);
        // The same phone field takes the check code in the second step.
        type(login, R.id.phone, server.checkCode(RESIDENT));
        click(login, R.id.button_send);
        RoomChangeActivity rooms = follow(RoomChangeActivity.class);
        // Waits for the room's row, which appears only once the server's room list has arrived.
        waitFor("the resident's room listed", () -> rooms.findViewById(R.id.room_valide_view) != null);
        click(rooms, R.id.room_valide_view);
        return follow(MainActivity.class);
    }
}
