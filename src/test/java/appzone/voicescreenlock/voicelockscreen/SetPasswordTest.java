/*
 * Checks the password setup flow through the real screens. On a fresh install, the home button
 * leads to the voice screen, where a spoken phrase is saved and that screen finishes and starts
 * the PIN screen. There a four-digit code entered twice is saved, after which the home lock switch
 * turns on. The other two tests check that a recognizer error or a mismatched PIN confirmation
 * stores nothing and leaves the screen open.
 */
package appzone.voicescreenlock.voicelockscreen;

import static appzone.voicescreenlock.voicelockscreen.Screens.click;
import static appzone.voicescreenlock.voicelockscreen.Screens.keys;
import static appzone.voicescreenlock.voicelockscreen.Screens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {
    /**
     * Tests assert on what was stored, read through this instance, rather than on the screen
     * alone.
     */
    PrefsManager prefs;

    @Before
    public void setUp() {
        prefs = Screens.freshInstall();
    }

    @Test
    public void freshInstallSetsTheVoicePasswordThenThePinAndTheLockTurnsOn() {
        MainActivity main = Screens.launch();
        View home = main.getWindow().getDecorView();
        click(home, R.id.btn_lock_setting);
        SetVoicePasswordActivity voice = Screens.next(SetVoicePasswordActivity.class);
        click(voice.getWindow().getDecorView(), R.id.toggleButton1);
        // Pressing toggleButton1 first is what creates the recognizer that say() reaches.
        Screens.say("open sesame");
        assertEquals("open sesame", prefs.getPassword());
        assertTrue(prefs.isVoiceLock());
        assertTrue(voice.isFinishing());

        SetNumberPasswordActivity pin = Screens.next(SetNumberPasswordActivity.class);
        View keypad = pin.getWindow().getDecorView();
        // The prompt is checked after the first four digits, so one entry is four digits; the next
        // four are the confirmation.
        keys(keypad, "2580");
        assertEquals("Re Enter Your Password", ((TextView) keypad.findViewById(R.id.txt_pwd)).getText().toString());
        keys(keypad, "2580");
        assertEquals("2580", prefs.getPasswordNumber());
        assertTrue(prefs.isPincodeLock());
        assertTrue(pin.isFinishing());

        // home is still the decor view of the first MainActivity, which stays alive under the
        // setup screens.
        click(home, R.id.btn_lock);
        assertEquals(R.drawable.btn_on, picture(home, R.id.btn_lock));
    }

    @Test
    public void aRecognizerErrorSavesNothing() {
        SetVoicePasswordActivity voice = Screens.open(SetVoicePasswordActivity.class, 0);
        click(voice.getWindow().getDecorView(), R.id.toggleButton1);
        Screens.recognizerError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals("No speech input", ((TextView) voice.findViewById(R.id.errortext)).getText().toString());
        assertEquals("", prefs.getPassword());
        assertFalse(prefs.isVoiceLock());
        assertFalse(voice.isFinishing());
    }

    @Test
    public void aPinConfirmationThatDoesNotMatchStartsOver() {
        SetNumberPasswordActivity pin = Screens.open(SetNumberPasswordActivity.class, 0);
        View keypad = pin.getWindow().getDecorView();
        keys(keypad, "12");
        click(keypad, R.id.img_backspace);
        assertEquals("1", ((TextView) keypad.findViewById(R.id.edittext_password)).getText().toString());
        // After the backspace "1" remains, so "234" completes 1234 and "1235" is the confirmation,
        // which differs in the last digit and resets the prompt.
        keys(keypad, "234" + "1235");
        assertEquals("Password not match", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter Your Password", ((TextView) keypad.findViewById(R.id.txt_pwd)).getText().toString());
        assertFalse(prefs.isPincodeLock());
        assertFalse(pin.isFinishing());

        // next() asserts that this button starts MainActivity.
        click(keypad, R.id.img_firstactivity);
        Screens.next(MainActivity.class);
    }
}
