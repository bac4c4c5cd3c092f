/*
 * Edits the lock-screen clock settings, namely on/off, 12/24-hour format and colour, writing each
 * to PrefsManager as soon as it is chosen. onClick dispatches the colour, format, enable and back
 * buttons; the colour goes through a picker dialog to changeTimeColor, and the format through a
 * single-choice AlertDialog whose OK listener reads the checked row. The done button shows a
 * loaded interstitial before finishing, with the ad requested in onCreate and again after each
 * close. Both exits return RESULT_OK with no data, since the settings carry the changes.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.BackgroundDefaults;
import appzone.voicescreenlock.prefs.PrefsManager;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SetTimeActivity extends AppCompatActivity implements View.OnClickListener {
    PrefsManager settings;
    int timeFormatIndex;
    ImageView enableToggle;
    TextView titleText;

    InterstitialAd mInterstitialAdMob;

    /**
     * Starts as white for each new activity, not the stored colour; after a pick it holds that
     * colour, so reopening the picker on the same screen starts there.
     */
    private int currentTimeColor = Color.WHITE;

    private void showColorPicker() {
        // Only the positive button changes anything; the live selection and cancel callbacks are
        // empty.
        ColorPickerDialogBuilder.with(this)
                .setTitle("Choose color")
                .initialColor(currentTimeColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The chosen colour is stored at once, not when the screen is left.
                        changeTimeColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder str = new StringBuilder();
                            for (Integer color : allColors) {
                            }

                            if (str.length() > 0)
                                Toast.makeText(SetTimeActivity.this.getApplicationContext(), str.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_bright))
                .build()
                .show();
    }

    private void showTimeFormatDialog() {
        // Preselects row 0 for 12-hour and row 1 for 24-hour, while the OK listener decides by the
        // text "12 hours", so timeFormats must hold that text at index 0.
        if(settings.isTime12Flag()){
            timeFormatIndex = 0;
        } else{
            timeFormatIndex = 1;
        }
        new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
                .setTitle("Select Time format")
                .setSingleChoiceItems(BackgroundDefaults.timeFormats,timeFormatIndex,new FormatChoiceListener(this))
                .setPositiveButton("OK", new FormatOkListener(this))
                .setNegativeButton("Cancel", new FormatCancelListener(this))
                .show();
    }

    @Override
    public void onBackPressed() {

        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Keeps the picker's starting colour and the stored preference in step.
     */
    private void changeTimeColor(int color) {
        currentTimeColor = color;
        settings.setTimeColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_color:
                showColorPicker();
                break;

            case R.id.time_format:
                showTimeFormatDialog();
                break;

            case R.id.btn_back:
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.time_enable:
                // Flips the stored flag and the toggle icon together; NumberLockScreenActivity
                // hides the clock when the flag is off.
                if(settings.isTimeFlag()){
                    settings.setTimeFlag(false);
                    enableToggle.setImageResource(R.drawable.btn_off);
                } else{
                    settings.setTimeFlag(true);
                    enableToggle.setImageResource(R.drawable.btn_on);
                }
                break;
        }
    }
    /**
     * Done shows the interstitial if loaded, then finishes; the back paths finish without an ad.
     */
    class DoneClickListener implements View.OnClickListener {
        final SetTimeActivity activity;

        DoneClickListener(SetTimeActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {
            activity.setResult(Activity.RESULT_OK);
            ShowGoogleInterstitial();
            activity.finish();
        }

    }
    /**
     * Left empty: the checked row is read only when OK is pressed, so picking a row alone changes
     * nothing.
     */
    class FormatChoiceListener implements DialogInterface.OnClickListener {
        final SetTimeActivity activity;

        FormatChoiceListener(SetTimeActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
    /**
     * Cancel leaves the stored format unchanged.
     */
    class FormatCancelListener implements DialogInterface.OnClickListener {
        final SetTimeActivity activity;

        FormatCancelListener(SetTimeActivity activity) {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
    class FormatOkListener implements DialogInterface.OnClickListener {

        final SetTimeActivity activity;

        FormatOkListener(SetTimeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String selectedFormat;
            // The dialog here is the AlertDialog built in showTimeFormatDialog, so its list view
            // reports the checked row; row 1, for example, yields a text other than "12 hours".
            AlertDialog alertDialog = (AlertDialog) dialog;
            selectedFormat = BackgroundDefaults.timeFormats[alertDialog.getListView()
                    .getCheckedItemPosition()];
            // Any text other than "12 hours" selects the 24-hour format.
            if(selectedFormat.equals("12 hours")){
                activity.settings.setTime12Flag(true);
            } else{
                activity.settings.setTime12Flag(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_time);
        mInterstitialAdMob = newAdmobFullAd();
        loadAdmobAd();
        settings = PrefsManager.getInstance(this);
        findViewById(R.id.ic_done).setOnClickListener(new DoneClickListener(this));
        findViewById(R.id.time_color).setOnClickListener(this);
        findViewById(R.id.time_format).setOnClickListener(this);
        enableToggle = (ImageView) findViewById(R.id.time_enable);
        enableToggle.setOnClickListener(this);
        // The icon reflects the stored flag when the screen opens.
        if (settings.isTimeFlag()) {
            enableToggle.setImageResource(R.drawable.btn_on);
        } else {
            enableToggle.setImageResource(R.drawable.btn_off);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_time_title);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
    private InterstitialAd newAdmobFullAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdOpened() {
            }
            @Override
            public void onAdClosed() {
                // A new request after each close allows the done button to show an ad again.
                loadAdmobAd();
            }
        });
        return interstitialAd;
    }

    private void loadAdmobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void ShowGoogleInterstitial() {
        // Nothing is shown if the ad has not finished loading.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
