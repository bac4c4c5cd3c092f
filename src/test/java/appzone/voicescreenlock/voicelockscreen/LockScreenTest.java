/*
 * Drives the two lock screens, voice (LockScreenActivity) and PIN (NumberLockScreenActivity), with
 * a stored voice password and PIN. The tests check what the voice overlay shows from the saved
 * settings. They check that a wrong phrase, an error or a wrong PIN leaves the screen locked while
 * the right one unlocks it. They also check that each screen can switch to the other, and that
 * both remove their overlay and stop their clock when destroyed. Finally, they check that the
 * change-password path from MainActivity reaches SetVoicePasswordActivity after either lock
 * screen.
 */
package appzone.voicescreenlock.voicelockscreen;

import static appzone.voicescreenlock.voicelockscreen.Screens.click;
import static appzone.voicescreenlock.voicelockscreen.Screens.keys;
import static appzone.voicescreenlock.voicelockscreen.Screens.onScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    PrefsManager prefs;

    @Before
    public void setUp() {
        // Every test starts from a fresh install with these two credentials.
        prefs = Screens.freshInstall();
        prefs.setPassword("open sesame");
        prefs.setPasswordNumber("2580");
    }

    @Test
    public void voiceLockScreenShowsTheSettingsAndOpensToThePassword() {
        prefs.setName("Ann");
        prefs.setNameColor(Color.RED);
        prefs.setTime12Flag(false);
        prefs.setDateFlag(false);
        LockScreenActivity lock = Screens.open(LockScreenActivity.class, 0);
        View overlay = lock.lockView;
        assertTrue(onScreen(overlay));
        TextView name = overlay.findViewById(R.id.txt_name);
        assertEquals("Ann", name.getText().toString());
        assertEquals(Color.RED, name.getCurrentTextColor());
        // With the 12-hour flag off, the time must read as two digits, a colon and two digits,
        // such as 14:05.
        assertTrue(((TextView) overlay.findViewById(R.id.Time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.ampm).getVisibility());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.Date1111).getVisibility());

        // Turns the mic on, as a user would, before the phrase is delivered.
        click(overlay, R.id.toggleButton1);
        Screens.say("open sesame");
        assertFalse(onScreen(overlay));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void voiceLockScreenStaysOnAnotherPhraseOrAnErrorAndSwitchesToThePin() {
        LockScreenActivity lock = Screens.open(LockScreenActivity.class, 0);
        View overlay = lock.lockView;
        click(overlay, R.id.toggleButton1);
        Screens.say("open says me");
        // The heard phrase is shown even when it is wrong, and the overlay stays on screen.
        assertEquals("open says me", ((TextView) overlay.findViewById(R.id.textView1)).getText().toString());
        assertTrue(onScreen(overlay));
        assertFalse(lock.isFinishing());

        // ERROR_NETWORK must appear as the text "Network error" without finishing the screen.
        Screens.recognizerError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals("Network error", ((TextView) overlay.findViewById(R.id.errortext)).getText().toString());
        assertFalse(lock.isFinishing());

        click(overlay, R.id.txt_pincode_activity);
        assertFalse(onScreen(overlay));
        // Switching hides the voice overlay and brings up the PIN screen's overlay.
        assertTrue(onScreen(Screens.next(NumberLockScreenActivity.class).rootView));
    }

    @Test
    public void pinLockScreenOpensToTheRightDigitsOnly() {
        NumberLockScreenActivity lock = Screens.open(NumberLockScreenActivity.class, 0);
        View overlay = lock.rootView;
        TextView field = overlay.findViewById(R.id.edittext_password);
        // Types 2, 5 and 8, then deletes the 8 to leave 25. Typing 8 and 1 then makes 2581, four
        // wrong digits, which clears the field and asks for the PIN again.
        keys(overlay, "258");
        click(overlay, R.id.txt_delete);
        assertEquals("25", field.getText().toString());
        keys(overlay, "81");
        assertEquals("", field.getText().toString());
        assertEquals("ReEnter Your Password", ((TextView) overlay.findViewById(R.id.txt_pwd)).getText().toString());
        assertTrue(onScreen(overlay));

        // The right four digits remove the overlay and finish the screen.
        keys(overlay, "2580");
        assertFalse(onScreen(overlay));
        assertTrue(lock.isFinishing());
    }

    @Test
    public void pinLockScreenSwitchesBackToTheVoiceLock() {
        NumberLockScreenActivity lock = Screens.open(NumberLockScreenActivity.class, 1);
        click(lock.rootView, R.id.txt_voicelock);
        assertFalse(onScreen(lock.rootView));
        // The 1 given to Screens.open must reach the new voice screen's passwordSet.
        assertEquals(1, Screens.next(LockScreenActivity.class).passwordSet);
    }

    @Test
    public void lockScreensTakeAwayTheirOverlayAndStopTheirClockWhenDestroyed() {
        ActivityController<LockScreenActivity> voice = Screens.start(LockScreenActivity.class, 0);
        View overlay = voice.get().lockView;
        // Recreating destroys the old instance: its overlay must leave the screen while the new
        // instance shows its own.
        voice.recreate();
        assertFalse(onScreen(overlay));
        assertTrue(onScreen(voice.get().lockView));
        assertClockStopped(overlay);

        ActivityController<NumberLockScreenActivity> pin = Screens.start(NumberLockScreenActivity.class, 0);
        overlay = pin.get().rootView;
        keys(overlay, "2580");
        // Runs the teardown lifecycle after the PIN was accepted; the overlay's clock must be
        // stopped in this case too.
        pin.pause().stop().destroy();
        assertClockStopped(overlay);
    }

    /**
     * Blanks the time and lets two seconds of main-looper time pass. A clock still running would
     * write the time back, so an empty field shows that no update ran.
     */
    private static void assertClockStopped(View overlay) {
        TextView time = overlay.findViewById(R.id.Time);
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", time.getText().toString());
    }

    @Test
    public void changingThePasswordAsksForTheOldOneThenSetsANewVoicePassword() {
        prefs.setVoiceLock(true);
        prefs.setPincodeLock(true);
        // With both locks set, the lock settings button opens the voice lock with passwordSet 1.
        // Speaking the old password there leads to SetVoicePasswordActivity instead of unlocking.
        click(Screens.launch().getWindow().getDecorView(), R.id.btn_lock_setting);
        LockScreenActivity voice = Screens.next(LockScreenActivity.class);
        assertEquals(1, voice.passwordSet);
        Screens.say("open sesame");
        Screens.next(SetVoicePasswordActivity.class);

        // The right PIN on a PIN screen opened with 1 must also lead to setting a new voice
        // password.
        NumberLockScreenActivity pin = Screens.open(NumberLockScreenActivity.class, 1);
        keys(pin.rootView, "2580");
        Screens.next(SetVoicePasswordActivity.class);
    }
}
