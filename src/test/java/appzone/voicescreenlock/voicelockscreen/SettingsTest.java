/*
 * Checks each home-screen setting through the screens a user would pass. A home button starts the
 * setting activity, which Screens.next follows. The test changes the name, colour, background,
 * time format or an on/off switch, then opens the voice lock screen (its lockView) and the PIN
 * lock screen (its rootView) and checks the value on both. Colours are chosen through the picker's
 * hex-labelled swatches. Done must report RESULT_OK, while back must keep the saved name. Each
 * test begins with freshInstall before the launch, so MainActivity reads empty preferences.
 */
package appzone.voicescreenlock.voicelockscreen;

import static appzone.voicescreenlock.voicelockscreen.Screens.click;
import static appzone.voicescreenlock.voicelockscreen.Screens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    PrefsManager prefs;
    View home;

    @Before
    public void setUp() {
        prefs = Screens.freshInstall();
        home = Screens.launch().getWindow().getDecorView();
    }

    @Test
    public void nameSetThereShowsOnBothLockScreensAndBackKeepsTheOldName() {
        click(home, R.id.btn_name_setting);
        SetNameActivity setting = Screens.next(SetNameActivity.class);
        EditText field = setting.findViewById(R.id.edittext_name);
        // "Hello" is the name a fresh install shows, before any edit.
        assertEquals("Hello", field.getText().toString());
        field.setText("Ann");
        click(setting.getWindow().getDecorView(), R.id.name_color);
        Screens.pickColor("#FFFF0000");
        click(setting.getWindow().getDecorView(), R.id.ic_done);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // The lock screens are opened directly with extra 0 rather than through home, so they show
        // only what the setting screen saved.
        TextView voiceName = Screens.open(LockScreenActivity.class, 0).lockView.findViewById(R.id.txt_name);
        TextView pinName = Screens.open(NumberLockScreenActivity.class, 0).rootView.findViewById(R.id.txt_name);
        for (TextView name : new TextView[] {voiceName, pinName}) {
            assertEquals("Ann", name.getText().toString());
            assertEquals(0xFFFF0000, name.getCurrentTextColor());
        }

        click(home, R.id.btn_name_setting);
        setting = Screens.next(SetNameActivity.class);
        ((EditText) setting.findViewById(R.id.edittext_name)).setText("Bob");
        // The switch is turned off and then back is pressed. The checks below show that the switch
        // is applied without done, while the typed name "Bob" is dropped.
        click(setting.getWindow().getDecorView(), R.id.name_enable);
        assertEquals(R.drawable.btn_off, picture(setting.getWindow().getDecorView(), R.id.name_enable));
        click(setting.getWindow().getDecorView(), R.id.btn_back);
        assertEquals("Ann", prefs.getName());
        assertEquals(View.INVISIBLE, Screens.open(LockScreenActivity.class, 0).lockView.findViewById(R.id.txt_name).getVisibility());
    }

    @Test
    public void backgroundTappedThereShowsOnBothLockScreens() {
        click(home, R.id.btn_bg_setting);
        SetBackgroundActivity setting = Screens.next(SetBackgroundActivity.class);
        GridView grid = setting.findViewById(R.id.bg_grid);
        // Cell 1 shows thumb_2, and the lock screens are expected to show bg_2 after it is tapped.
        assertEquals(R.drawable.thumb_2, picture(grid.getChildAt(1), R.id.img_bg));
        // Tapping a grid cell finishes the setting at once; there is no done step for the
        // background.
        grid.getChildAt(1).performClick();
        assertTrue(setting.isFinishing());

        // rl_lock_screen is not an ImageView, so picture() reads its background resource.
        assertEquals(R.drawable.bg_2, picture(Screens.open(LockScreenActivity.class, 0).lockView, R.id.rl_lock_screen));
        assertEquals(R.drawable.bg_2, picture(Screens.open(NumberLockScreenActivity.class, 0).rootView, R.id.rl_lock_screen));
    }

    @Test
    public void timeColourFormatAndSwitchSetThereShowOnTheLockScreen() {
        click(home, R.id.btn_time_setting);
        SetTimeActivity setting = Screens.next(SetTimeActivity.class);
        View screen = setting.getWindow().getDecorView();
        click(screen, R.id.time_color);
        Screens.pickColor("#FF0000FF");
        click(screen, R.id.time_format);
        ListView formats = Screens.dialog().getListView();
        // Picks list position 1 with id 1. The assertion below shows this item clears the 12-hour
        // flag, which also hides ampm on the lock screen.
        formats.performItemClick(formats.getChildAt(1), 1, 1);
        Screens.ok();
        assertFalse(prefs.isTime12Flag());

        // This overlay is read before the switch is turned off; the switch is then checked on a
        // newly opened PIN screen.
        View overlay = Screens.open(LockScreenActivity.class, 0).lockView;
        TextView time = overlay.findViewById(R.id.Time);
        assertEquals(0xFF0000FF, time.getCurrentTextColor());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.ampm).getVisibility());

        // screen is still the setting activity's decor view, so the switch is pressed on the same
        // open screen.
        click(screen, R.id.time_enable);
        assertEquals(R.drawable.btn_off, picture(screen, R.id.time_enable));
        click(screen, R.id.ic_done);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals(View.INVISIBLE, Screens.open(NumberLockScreenActivity.class, 0).rootView.findViewById(R.id.Time).getVisibility());
    }

    @Test
    public void dateColourAndSwitchSetThereShowOnTheLockScreens() {
        click(home, R.id.btn_date_setting);
        SetDateActivity setting = Screens.next(SetDateActivity.class);
        View screen = setting.getWindow().getDecorView();
        click(screen, R.id.date_color);
        Screens.pickColor("#FF00FF00");
        // The colour is checked right after OK, before done, so picking alone is expected to save
        // it.
        assertEquals(0xFF00FF00, ((TextView) Screens.open(LockScreenActivity.class, 0).lockView.findViewById(R.id.Date1111)).getCurrentTextColor());

        click(screen, R.id.date_enable);
        assertEquals(R.drawable.btn_off, picture(screen, R.id.date_enable));
        click(screen, R.id.ic_done);
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertEquals(View.INVISIBLE, Screens.open(NumberLockScreenActivity.class, 0).rootView.findViewById(R.id.Date).getVisibility());
    }
}
