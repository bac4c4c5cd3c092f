/*
 * Checks LockScreenService as MainActivity's lock switch starts it once both locks are flagged.
 * Each screen-off broadcast must then open LockScreenActivity in a new task with ispasswordsetted
 * 0. After the service is destroyed, a screen-off broadcast must start nothing.
 */
package appzone.voicescreenlock.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @Test
    public void screenOffBringsUpTheVoiceLockScreenWhileTheServiceRuns() {
        PrefsManager prefs = Screens.freshInstall();
        prefs.setVoiceLock(true);
        prefs.setPincodeLock(true);
        MainActivity main = Screens.launch();
        Screens.click(main.getWindow().getDecorView(), R.id.btn_lock);
        Intent started = shadowOf(main).getNextStartedService();
        // Only creates the service, which is where it registers its screen-off receiver.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, started).create();

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcasts are delivered through the main looper, so the looper must run before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(0, lock.getIntExtra("ispasswordsetted", -1));
        // Masks the flags, so any other flags on the launch intent do not fail the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Destroying the service unregisters its receiver, which is why the second broadcast must
        // start no activity.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
