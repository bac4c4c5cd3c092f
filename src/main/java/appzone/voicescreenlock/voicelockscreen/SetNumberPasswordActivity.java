/*
 * Sets the four-digit PIN used by the number lock screen by asking for it twice. onClick turns
 * keypad presses into digit strings for handleKeyPress, which runs a two-stage flow: stage 0 fills
 * firstInput, its fourth digit moves to stage 1, and the fourth confirmation digit compares both
 * entries. A match stores the PIN and turns the pincode lock on in PrefsManager before finishing;
 * a mismatch resets everything to stage 0.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

public class SetNumberPasswordActivity extends Activity implements View.OnClickListener {
    PrefsManager settings;
    TextView titleText,hintText;
    EditText passwordEdit;

    /**
     * 0 while the first entry is typed, 1 while it is confirmed; resetInput returns it to 0.
     */
    int stage = 0;
    /**
     * pressedKey holds the last mapped key, with "-1" marking backspace.
     */
    String pressedKey, firstInput = "", confirmInput = "";

    /**
     * Called after both a match and a mismatch, so the screen always returns to stage 0 with empty
     * buffers and the first-entry hint.
     */
    private void resetInput() {
        passwordEdit.setText("");
        passwordEdit.setSelection(passwordEdit.length());
        firstInput = "";
        confirmInput = "";
        stage = 0;
        hintText.setText("Enter Your Password");
    }

    /**
     * Each stage keeps its own buffer and completes on its fourth digit, so every PIN set here is
     * exactly four digits long.
     */
    private void handleKeyPress(String key) {
        if (stage == 0) {
            // Backspace only edits the current stage's buffer; once in stage 1 the first entry
            // cannot be changed.
            if (key == "-1") {
                if (firstInput.length() > 0) {
                    firstInput = firstInput.substring(0,
                            firstInput.length() - 1);
                    passwordEdit.setText(firstInput);
                    passwordEdit.setSelection(passwordEdit.length());
                }
            } else if (firstInput.length() == 3) {
                stage = 1;
                passwordEdit.setText("");
                passwordEdit.setSelection(passwordEdit.length());
                hintText.setText("Re Enter Your Password");
                firstInput += key;
            } else {
                firstInput += key;
                passwordEdit.setText(firstInput);
                passwordEdit.setSelection(passwordEdit.length());
            }
        } else if (stage == 1) {

            if (key == "-1") {
                if (confirmInput.length() > 0) {
                    confirmInput = confirmInput.substring(0,
                            confirmInput.length() - 1);
                    passwordEdit.setText(confirmInput);
                    passwordEdit.setSelection(passwordEdit.length());
                }
            } else if (confirmInput.length() == 3) {
                // Unlike stage 0, the fourth confirmation digit is shown before the comparison.
                confirmInput += key;
                passwordEdit.setText(confirmInput);
                passwordEdit.setSelection(passwordEdit.length());

                // For example, "1234" then "1234" saves the PIN; "1234" then "1243" clears both
                // entries and the user starts over.
                if (firstInput.equals(confirmInput)) {
                    // NumberLockScreenActivity compares typed digits against this stored value.
                    settings.setPasswordNumber(confirmInput);
                    settings.setPincodeLock(true);
                    resetInput();
                    Toast.makeText(SetNumberPasswordActivity.this, "Password setted successfully.",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    resetInput();
                    Toast.makeText(SetNumberPasswordActivity.this, "Password not match", Toast.LENGTH_LONG).show();
                }
            } else {
                confirmInput += key;
                passwordEdit.setText(confirmInput);
                passwordEdit.setSelection(passwordEdit.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_one:
                pressedKey = "1";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_two:
                pressedKey = "2";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_three:
                pressedKey = "3";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_four:
                pressedKey = "4";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_five:
                pressedKey = "5";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_six:
                pressedKey = "6";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_seven:
                pressedKey = "7";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_eight:
                pressedKey = "8";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_nine:
                pressedKey = "9";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_zero:
                pressedKey = "0";
                handleKeyPress(pressedKey);
                break;
            case R.id.img_firstactivity:
                // Opens MainActivity without finishing, so this screen and any partial input stay
                // on the back stack.
                Intent mainIntent = new Intent(SetNumberPasswordActivity.this, MainActivity.class);
                startActivity(mainIntent);
                break;

            case R.id.img_backspace:
                pressedKey = "-1";
                handleKeyPress(pressedKey);
                break;
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_number_password);
        settings = PrefsManager.getInstance(this);
        passwordEdit = (EditText) findViewById(R.id.edittext_password);
        hintText = (TextView)findViewById(R.id.txt_pwd);
        passwordEdit.setSelection(passwordEdit.length());
        findViewById(R.id.img_one).setOnClickListener(this);
        findViewById(R.id.img_two).setOnClickListener(this);
        findViewById(R.id.img_three).setOnClickListener(this);
        findViewById(R.id.img_four).setOnClickListener(this);
        findViewById(R.id.img_five).setOnClickListener(this);
        findViewById(R.id.img_six).setOnClickListener(this);
        findViewById(R.id.img_seven).setOnClickListener(this);
        findViewById(R.id.img_eight).setOnClickListener(this);
        findViewById(R.id.img_nine).setOnClickListener(this);
        findViewById(R.id.img_zero).setOnClickListener(this);
        findViewById(R.id.img_backspace).setOnClickListener(this);
        findViewById(R.id.img_firstactivity).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.txt_pincode_screen_title);
    }
}
