/*
 * Runs one app by hand and asserts nothing. It builds the activity on the chosen script, drains
 * the main looper, and takes the app through a suspend and a resume before tearing it down.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ansca.corona.CoronaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the host's activity on an app's Lua script, example/main.lua or the file that -Dscript
 * names, runs the main looper until no task is left, then suspends, resumes and ends the app.
 * Run it with: mvn -q test -Dtest=Launcher [-Dscript=path/to/main.lua]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() {
        // Log output goes to the console so the app's log lines show while it runs.
        ShadowLog.stream = System.out;
        Intent intent = new Intent().putExtra(CoronaActivity.SCRIPT, System.getProperty("script", "example/main.lua"));
        ActivityController<CoronaActivity> app = Robolectric.buildActivity(CoronaActivity.class, intent).setup();
        // runToEndOfTasks advances the clock, so delayed posts run too, unlike LuaApp.idle.
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
        app.pause().resume();
        app.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
