/*
 * Drives the app's screens by hand in place of the Android system. run configures the SDK's
 * environment and starts LandingActivity. Until the deadline it then alternately advances the main
 * looper and drains the intents the app asked to start, handing each one to open. The list screens
 * is the shared back stack, bottom first, and its last entry is always the screen in front: open
 * pauses and stops that entry, destroys the finishing ones (or all of them under
 * FLAG_ACTIVITY_CLEAR_TASK) and pushes the new screen. After the loop, the top screen's decor view
 * is read for its texts and its optional image.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.im.android.sdk.session.Env;
import com.mirotix.android.wahoo.AppTestBase;
import com.mirotix.android.wahoo.core.GroukSdk;
import com.mirotix.android.wahoo.ui.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against a running server stand-in, doing only the host's part: the application
 * (MyApplication) is booted by Robolectric, the app is pointed at the stand-in through the CUSTOM env setting, then
 * LandingActivity is launched and the looper runs; each screen the app opens is started in turn. At the end it prints
 * the screen reached with its visible texts, and saves a PNG of its window when asked.
 * System properties: api / files (hosts, default localhost:8080 / localhost:2088), seconds (how long to run,
 * default 10), screenshot (PNG file; needs -Drobolectric.graphicsMode=NATIVE for real drawing).
 * Not run by the default test command: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        Env.setCustom_change_env(true);
        Env.setCustom_enable_ssl(false);
        Env.CUSTOM.setApiHost(System.getProperty("api", "localhost:8080"));
        Env.CUSTOM.setFileHost(System.getProperty("files", "localhost:2088"));
        GroukSdk.getInstance().changeEnv(Env.CUSTOM);

        List<ActivityController<? extends Activity>> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(LandingActivity.class).setup());
        // Deadline in wall-clock milliseconds: with the default of 10 seconds it lies 10,000 ms
        // ahead.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 10);
        while (System.currentTimeMillis() < end) {
            // Runs the main-looper tasks due within the next 100 ms; the sleep then lets real time
            // pass so work on other threads can post its results before the next pass.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            // Drains every intent started during this pass, since one pass can start several.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                open(screens, next);
            }
        }
        Activity screen = screens.get(screens.size() - 1).get();
        View window = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        System.out.println("Texts: " + AppTestBase.texts(window));
        String png = System.getProperty("screenshot");
        if (png != null) {
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        }
    }

    /** Starts the app's screen the intent names over the current one, as the system would. */
    private static void open(List<ActivityController<? extends Activity>> screens, Intent intent) throws Exception {
        // Only explicit intents naming a class under com.mirotix. are run; implicit intents, or
        // those for other apps, are logged and dropped.
        if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.mirotix.")) {
            System.out.println("Not started (not a screen of the app): " + intent);
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        boolean clearTask = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0;
        screens.get(screens.size() - 1).pause().stop();
        // Iterates over a copy because entries are removed; the screen just stopped is itself
        // destroyed if it called finish.
        for (ActivityController<? extends Activity> below : new ArrayList<>(screens)) {
            if (below.get().isFinishing() || clearTask) {
                below.destroy();
                screens.remove(below);
            }
        }
        System.out.println("Opened: " + type.getName());
        // Built with the intent so the new screen sees its extras through getIntent; setup takes
        // it through create, start and resume.
        screens.add(Robolectric.buildActivity(type, intent).setup());
    }
}
