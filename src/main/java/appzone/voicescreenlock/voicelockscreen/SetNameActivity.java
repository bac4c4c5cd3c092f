/*
 * Shows the name settings screen, with an edit field for the name, a toggle for showing it and a
 * colour picker for its colour. The toggle and the colour are saved to PrefsManager at once. The
 * typed name is saved only when done is pressed. As a result, back throws away an edited name but
 * keeps any toggle or colour change already made. Done returns RESULT_OK, while back sets no
 * result.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class SetNameActivity extends Activity implements View.OnClickListener {
    PrefsManager settings;
    EditText nameEdit;
    ImageView enableToggle;

    // The colour picker of SetTimeActivity, for the name and date settings
    static void showColorPicker(Context context, int initialColor, ColorPickerClickListener okListener) {
        // Builds a flower-wheel picker with density 12 and an editable colour field. Only the ok
        // button passes the selected colour on to okListener; cancel just closes the dialog.
        ColorPickerDialogBuilder.with(context)
                .setTitle("Choose color")
                .initialColor(initialColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton("ok", okListener)
                .setNegativeButton("cancel", null)
                .showColorEdit(true)
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.name_color:
                showColorPicker(this, settings.getNameColor(), new ColorOkListener(this));
                break;

            case R.id.btn_back:
                finish();
                break;

            case R.id.ic_done:
                // The field is read only here, so text typed before pressing back is never stored.
                settings.setName(nameEdit.getText().toString());
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case R.id.name_enable:
                settings.setNameFlag(!settings.isNameFlag());
                // The image follows the flag as read back after the flip, so it always matches
                // what was saved.
                enableToggle.setImageResource(settings.isNameFlag() ? R.drawable.btn_on : R.drawable.btn_off);
                break;
        }
    }

    class ColorOkListener implements ColorPickerClickListener {
        final SetNameActivity activity;

        ColorOkListener(SetNameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
            activity.settings.setNameColor(selectedColor);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_name);
        settings = PrefsManager.getInstance(this);
        nameEdit = (EditText) findViewById(R.id.edittext_name);
        // Prefills the field with the saved name, so pressing done without editing stores the same
        // value again.
        nameEdit.setText(settings.getName());
        enableToggle = (ImageView) findViewById(R.id.name_enable);
        enableToggle.setImageResource(settings.isNameFlag() ? R.drawable.btn_on : R.drawable.btn_off);
        enableToggle.setOnClickListener(this);
        findViewById(R.id.name_color).setOnClickListener(this);
        findViewById(R.id.ic_done).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }
}
