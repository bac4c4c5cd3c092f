// Starts the app here, where Robolectric hosts it: MainActivity opens from the manifest's launcher intent and its
// screen is printed. Each line read from standard input then acts as a user would, and the screen on top is printed:
//   NAME or #N      click the view with that id name or text, or number N of the list
//   NAME=TEXT       type TEXT into that field (also #N=TEXT)
//   say PHRASE      the speech recogniser hears PHRASE      error CODE   it reports SpeechRecognizer error CODE
//   back            the back key                            screen-off   the screen turns off
// It ends when the last screen closes or the input ends. Run: see the README
package appzone.voicescreenlock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs as one JUnit test under Robolectric, so the app's activities, services and main looper are
 * simulated in this JVM. main starts it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Activity controllers with the top screen at the head; push and peek both work on the head.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * At most one created service per component, so a repeated start does not create a second
     * instance.
     */
    private final Map<ComponentName, Service> services = new HashMap<>();
    /**
     * Views numbered by the last print, in print order. #N and names are looked up here, so they
     * refer only to views of the last printed screen.
     */
    private final List<View> listed = new ArrayList<>();
    private Application app;
    /**
     * The last toast already printed, compared by identity, so each new toast is printed once.
     */
    private Toast lastToast;

    public static void main(String[] args) {
        // Prints each failure's stack trace to standard error and exits with 0 on success, 1
        // otherwise.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Opens the activity that the manifest's launcher intent names, as tapping the app icon
        // would.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop stops at the end of input or when no screen is left, whichever happens first.
        for (String line; !screens.isEmpty() && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            // A failing command, such as an unknown view name or typing into a view that is not an
            // EditText, is printed after "!" and the session continues.
            try {
                act(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            // Settles even after a failed command, because the command may have started or
            // finished screens before it threw.
            settle();
            if (!screens.isEmpty()) show();
        }
        System.out.println("(no screen open)");
    }

    private void act(String line) {
        // This is the latest dialog ever created, and it may already be dismissed, so each use
        // checks isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (line.equals("back")) {
            // Back closes a showing dialog first; only when none is showing does it go to the top
            // activity.
            if (dialog != null && dialog.isShowing()) dialog.cancel();
            else screens.peek().get().onBackPressed();
        } else if (line.equals("screen-off")) {
            // Reaches every receiver registered on the app for screen off, such as
            // LockScreenService's receiver while it is created.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        } else if (line.startsWith("say ")) {
            Bundle results = new Bundle();
            // Delivers PHRASE as the only result to the listener of the most recently created
            // recogniser; spaces inside the phrase are kept.
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(line.substring(4))));
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        } else if (line.startsWith("error ")) {
            // For example, "error 2" calls onError(2) on the latest recogniser's listener. A
            // non-number throws NumberFormatException, which is printed as a failed command.
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(Integer.parseInt(line.substring(6)));
        } else if (line.contains("=")) {
            ((EditText) find(line.substring(0, line.indexOf('=')))).setText(line.substring(line.indexOf('=') + 1));
        } else if (!line.isEmpty()) {
            // Any other non-empty line is a click. An empty line does nothing here, so the screen
            // is simply printed again.
            View view = find(line);
            // A non-clickable row inside an AdapterView is clicked through the list, so its
            // item-click listener runs as a tap on a row would.
            if (!view.isClickable() && view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
            } else {
                view.performClick();
            }
        }
    }

    private View find(String name) {
        // #N indexes the last printed list directly; a number out of range throws
        // IndexOutOfBoundsException.
        if (name.startsWith("#")) return listed.get(Integer.parseInt(name.substring(1)));
        // Searches in print order, so when several views match by id name or by text, the first
        // one wins.
        for (View view : listed) {
            if (name.equals(idName(view))) return view;
            if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) return view;
        }
        throw new IllegalArgumentException("no view " + name + " on this screen");
    }

    // Runs what is due, then follows the screens and services that the app finished, started or stopped
    private void settle() throws Exception {
        // Repeats until a pass changes nothing. Running the looper after a finish or a start can
        // trigger further finishes and starts.
        for (boolean changed = true; changed; ) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Destroys finishing screens from the top down and restarts and resumes each screen
            // that is uncovered, as the system does on finish.
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) screens.peek().restart().resume();
                changed = true;
            }
            // Each activity the app started is opened on top, in the order in which it was
            // started.
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) open(intent);
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
                // A service is only created, never passed through onStartCommand. A start for a
                // component already present is drained and ignored.
                if (!services.containsKey(intent.getComponent())) {
                    services.put(intent.getComponent(), Robolectric.buildService(Start.<Service>classOf(intent), intent).create().get());
                }
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; changed = true) {
                Service service = services.remove(intent.getComponent());
                // Stopping calls onDestroy directly, so a receiver the service registered is
                // removed. A stop for a service never created is ignored.
                if (service != null) service.onDestroy();
            }
        }
    }

    private void open(Intent intent) throws Exception {
        // Pauses and stops the current top before the new screen goes through its full setup
        // lifecycle.
        if (!screens.isEmpty()) screens.peek().pause().stop();
        screens.push(Robolectric.buildActivity(Start.<Activity>classOf(intent), intent).setup());
        // Runs what the new screen posted during setup before anything reads its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> classOf(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component naming a class on the classpath.
        return (Class<T>) Class.forName(intent.getComponent().getClassName());
    }

    // Prints the window on top: an overlay window (the lock screens), else a dialog, else the activity on top
    private void show() {
        View top = screens.peek().get().getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) top = dialog.getWindow().getDecorView();
        WindowManager windowManager = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            // A view added to the window manager with a system window type, such as a lock screen
            // overlay, wins over the dialog and the activity. With several such views, the last
            // one listed wins.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) top = view;
        }
        // Numbering starts again at 0 on every print, so a #N from an older screen no longer
        // applies.
        listed.clear();
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
        // The title names the top activity even when an overlay or a dialog is printed below it.
        System.out.println("== " + screens.peek().get().getClass().getSimpleName());
        print(top, "");
    }

    private void print(View view, String indent) {
        // Views that are invisible or gone are skipped with their whole subtree, so their children
        // get no numbers.
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        String id = idName(view);
        boolean hasText = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // Only views a user could act on or read get a number: clickable views, edit fields, views
        // with an app id and views showing text.
        if (view.isClickable() || view instanceof EditText || id != null || hasText) {
            line.append('#').append(listed.size()).append(' ');
            listed.add(view);
        }
        if (id != null) line.append(id).append(' ');
        // The text colour prints as eight hex digits with alpha first; for example, opaque red
        // prints #FFFF0000.
        if (hasText) {
            line.append('"').append(((TextView) view).getText()).append("\" ")
                    .append(String.format("#%08X ", ((TextView) view).getCurrentTextColor()));
        }
        if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? "[on] " : "[off] ");
        if (view instanceof ImageView) line.append(drawableName("image", ((ImageView) view).getDrawable()));
        line.append(drawableName("background", view.getBackground()));
        if (view.getContentDescription() != null) line.append(view.getContentDescription());
        if (line.length() > 0) System.out.println(indent + line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private String idName(View view) {
        // App resource ids carry package byte 0x7f in their top eight bits. For example,
        // 0x7f0a0012 >>> 24 is 0x7f. Framework ids and generated ids give null and are printed
        // without a name.
        return view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? app.getResources().getResourceEntryName(view.getId()) : null;
    }

    private String drawableName(String what, Drawable drawable) {
        // getCreatedFromResId returns the resource a drawable was loaded from. A drawable built in
        // code gives 0 and prints nothing, and framework drawables fail the same 0x7f test.
        int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        return id > 0 && (id >>> 24) == 0x7f ? what + "=" + app.getResources().getResourceEntryName(id) + " " : "";
    }
}
