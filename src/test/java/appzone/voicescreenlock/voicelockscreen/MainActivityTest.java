/*
 * Checks MainActivity's switches against PrefsManager. At launch, the sound and lock switch images
 * show the saved flags. The sound switch decides whether the voice lock screen plays its
 * invalid-password sound. The lock switch is refused with a toast until both the voice and PIN
 * locks are set; after that it starts LockScreenService, and the next click stops it.
 */
package appzone.voicescreenlock.voicelockscreen;

import static appzone.voicescreenlock.voicelockscreen.Screens.click;
import static appzone.voicescreenlock.voicelockscreen.Screens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.View;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    PrefsManager prefs;

    @Before
    public void setUp() {
        prefs = Screens.freshInstall();
    }

    @Test
    public void launcherShowsTheSwitchesAsSavedAndBackCloses() {
        prefs.setSoundFlag(false);
        prefs.setLockEnabled(true);
        MainActivity main = Screens.launch();
        View screen = main.getWindow().getDecorView();
        assertEquals(R.drawable.btn_off, picture(screen, R.id.btn_sound));
        assertEquals(R.drawable.btn_on, picture(screen, R.id.btn_lock));

        click(screen, R.id.btn_back);
        // The back button finishes the launcher screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void soundSwitchDecidesWhetherTheLockScreenPlaysItsSounds() {
        prefs.setPassword("open sesame");
        View screen = Screens.launch().getWindow().getDecorView();
        click(screen, R.id.btn_sound);
        assertFalse(prefs.isSoundFlag());
        assertEquals(R.drawable.btn_off, picture(screen, R.id.btn_sound));

        Screens.open(LockScreenActivity.class, 0);
        Screens.say("wrong words");
        // A wrong phrase with sound off must not play the invalid-password sound.
        assertFalse(soundPool().wasResourcePlayed(R.raw.invalid_pass));

        // The same lock screen stays open, so this checks that the sound flag is read on each
        // wrong phrase, not once when the screen opened.
        click(screen, R.id.btn_sound);
        assertTrue(prefs.isSoundFlag());
        assertEquals(R.drawable.btn_on, picture(screen, R.id.btn_sound));
        Screens.say("wrong words");
        assertTrue(soundPool().wasResourcePlayed(R.raw.invalid_pass));
    }

    @Test
    public void lockSwitchIsRefusedUntilBothPasswordsAreSetThenStartsAndStopsTheService() {
        MainActivity main = Screens.launch();
        View screen = main.getWindow().getDecorView();
        click(screen, R.id.btn_lock);
        assertEquals("Please, set password first", ShadowToast.getTextOfLatestToast());
        // When refused, no service is started, and the switch image stays off.
        assertNull(shadowOf(main).getNextStartedService());
        assertEquals(R.drawable.btn_off, picture(screen, R.id.btn_lock));

        prefs.setVoiceLock(true);
        prefs.setPincodeLock(true);
        click(screen, R.id.btn_lock);
        assertEquals(LockScreenService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(prefs.isLockEnabled());
        assertEquals(R.drawable.btn_on, picture(screen, R.id.btn_lock));

        // A second click stops the service and clears the saved lock flag.
        click(screen, R.id.btn_lock);
        assertEquals(LockScreenService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.isLockEnabled());
        assertEquals(R.drawable.btn_off, picture(screen, R.id.btn_lock));
    }

    private static ShadowSoundPool soundPool() {
        // Reads the lock screen's static soundPool field by reflection and wraps it in
        // Robolectric's shadow, which records each resource played.
        return shadowOf((SoundPool) ReflectionHelpers.getStaticField(LockScreenActivity.class, "soundPool"));
    }
}
