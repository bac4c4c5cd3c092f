/*
 * Shows the date settings screen, where a toggle switches the date display on or off and a colour
 * picker sets the date colour. Both changes are written into PrefsManager the moment they are
 * made. Back and done therefore both finish with RESULT_OK, and neither has anything left to save.
 * After each flip the toggle image is read back from the stored flag, so it shows the saved state
 * rather than a local copy.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import com.flask.colorpicker.builder.ColorPickerClickListener;

public class SetDateActivity extends Activity implements View.OnClickListener {
    PrefsManager settings;
    ImageView enableToggle;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_color:
                // Reuses SetNameActivity's picker, starting on the saved date colour; the colour
                // is stored only when ok is pressed.
                SetNameActivity.showColorPicker(this, settings.getDateColor(), new ColorOkListener(this));
                break;

            case R.id.btn_back:
            case R.id.ic_done:
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.date_enable:
                settings.setDateFlag(!settings.isDateFlag());
                enableToggle.setImageResource(settings.isDateFlag() ? R.drawable.btn_on : R.drawable.btn_off);
                break;
        }
    }

    /**
     * Saves the colour chosen on ok; cancel has no listener, so it leaves the saved colour
     * unchanged.
     */
    class ColorOkListener implements ColorPickerClickListener {
        final SetDateActivity activity;

        ColorOkListener(SetDateActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            activity.settings.setDateColor(selectedColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_date);
        settings = PrefsManager.getInstance(this);
        enableToggle = (ImageView) findViewById(R.id.date_enable);
        enableToggle.setImageResource(settings.isDateFlag() ? R.drawable.btn_on : R.drawable.btn_off);
        enableToggle.setOnClickListener(this);
        findViewById(R.id.date_color).setOnClickListener(this);
        findViewById(R.id.ic_done).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }
}
