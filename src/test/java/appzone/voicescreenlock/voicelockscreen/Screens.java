/*
 * Test helpers that drive the app's activities under Robolectric. They reset the preference
 * singleton, start activities from real intents, press views, feed speech results and errors into
 * the recognizer, and work the colour-picker dialog. The click helpers idle the main looper after
 * the click, so work the click posted has run before a test asserts. say and recognizerError act
 * on the most recently created SpeechRecognizer, so the activity must already have made one.
 * pickColor and ok act on the most recently shown dialog, so the picker must already be open.
 */
package appzone.voicescreenlock.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

// Drives the app in the tests as a user would: the launcher, clicks, the keypad, spoken phrases, the colour picker
final class Screens {
    /**
     * Index i holds the view id of digit i's key, and keys() depends on this order: '7' maps to
     * KEYS[7], which is R.id.img_seven.
     */
    static final int[] KEYS = {R.id.img_zero, R.id.img_one, R.id.img_two, R.id.img_three, R.id.img_four,
            R.id.img_five, R.id.img_six, R.id.img_seven, R.id.img_eight, R.id.img_nine};

    private Screens() {
    }

    // Each test is a fresh install: PrefsManager keeps the first application's preferences otherwise
    static PrefsManager freshInstall() {
        // Sets the private static field named instance to null by reflection, so renaming that
        // field in PrefsManager makes this fail at run time rather than at compile time.
        ReflectionHelpers.setStaticField(PrefsManager.class, "instance", null);
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's own launch intent, so whichever activity the manifest marks as
        // launcher is started; the cast below throws ClassCastException if that is not
        // MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // The activity that the app started last, created from the app's own intent
    static <T extends Activity> T next(Class<T> type) {
        // Robolectric removes the intent from its queue as it returns it, so consecutive calls see
        // consecutive starts; null means nothing was started since the last call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent itself, so any extras the app put in it
        // reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type, int passwordSet) {
        return start(type, passwordSet).get();
    }

    static <T extends Activity> ActivityController<T> start(Class<T> type, int passwordSet) {
        // The passwordSet value is passed on unchanged as the "ispasswordsetted" extra; the shown
        // tests always pass 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("ispasswordsetted", passwordSet);
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Without this idle, work that the click posted to the main looper would not have run when
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void keys(View root, String digits) {
        // A digit character minus '0' gives its key index: "2580" presses img_two, img_five,
        // img_eight, img_zero. A character that is not a digit gives an index outside 0..9 and
        // throws ArrayIndexOutOfBoundsException.
        for (char digit : digits.toCharArray()) click(root, KEYS[digit - '0']);
    }

    static void say(String phrase) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        // This delivers the results to the listener of the latest recognizer with no looper idle,
        // so the test must first have pressed whatever control starts listening.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    static void recognizerError(int error) {
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(error);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // In the open colour picker: taps the colour shown as hex (#AARRGGBB), then OK
    static void pickColor(String hex) {
        ArrayList<View> swatches = new ArrayList<>();
        // Swatches are matched by content description, which the stub builder sets to the colour
        // as "#%08X". A colour that is not among the swatches leaves the list empty, and get(0)
        // throws IndexOutOfBoundsException.
        dialog().getWindow().getDecorView().findViewsWithText(swatches, hex, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        swatches.get(0).performClick();
        ok();
    }

    static void ok() {
        // The positive button is pressed directly, and the looper is idled so that the app's
        // handling of the chosen colour has finished.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean onScreen(View overlay) {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Application.WINDOW_SERVICE);
        // An overlay counts as on screen only while it is in the list of views that the shadow
        // window manager has recorded as added.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(overlay);
    }

    // The drawable resource that an on/off switch or a background shows
    static int picture(View root, int id) {
        View view = root.findViewById(id);
        // ImageViews report their drawable (the on/off switches), other views their background;
        // getCreatedFromResId gives the resource id the drawable was loaded from.
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground()).getCreatedFromResId();
    }
}
