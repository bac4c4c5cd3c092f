/*
 * Shows a four-digit PIN lock as a full-screen overlay window added through WindowManager, with
 * clock, date, owner name and background taken from PrefsManager. onCreate inflates the layout,
 * adds it as an overlay, reads the "ispasswordsetted" extra and wires the keypad to onClick, which
 * turns each key into a digit string for handleKeyPress. A correct fourth digit removes the
 * overlay and finishes, first opening SetVoicePasswordActivity when the extra is 1; a wrong one
 * clears the entry. ClockTicker reposts itself every second on the shared handler until onDestroy
 * cancels it.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NumberLockScreenActivity extends Activity implements View.OnClickListener {
    PrefsManager settings;
    EditText passwordEdit;
    /**
     * Runs ClockTicker on the thread that created the activity; the same Runnable is posted and
     * later passed to removeCallbacks, so onDestroy can stop the loop.
     */
    Handler handler = new Handler();
    public WindowManager windowManager;
    /**
     * The overlay layout added to windowManager; every view is looked up inside it rather than
     * through setContentView, and each exit path removes it before calling finish.
     */
    public View rootView;
    TextView dateText, timeText, ampmText, nameText;
    TextView pwdHintText;
    /**
     * Last key mapped by onClick; "-1" is the delete marker and the digits are "0" to "9".
     */
    String pressedKey = "";
    /**
     * Holds at most three digits between presses, because the fourth press triggers the check and
     * the buffer is then either consumed or cleared.
     */
    String enteredPassword = "";
    String extraText = "";
    RelativeLayout lockLayout;

    /**
     * Copied from the "ispasswordsetted" extra; 1 sends a successful unlock on to
     * SetVoicePasswordActivity, and the value is forwarded unchanged when switching to
     * LockScreenActivity.
     */
    int passwordSet;

    private Runnable clockTicker = new ClockTicker(this);

    private void updateClock() {
        if (settings.isTimeFlag()) {
            timeText.setTextColor(settings.getTimeColor());
            Date time = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00")).getTime();
            // Both formats are built from the same instant and only the chosen one is shown; for
            // example 13:05 gives "01:05" with hh and "13:05" with HH.
            SimpleDateFormat format12 = new SimpleDateFormat("hh:mm");
            SimpleDateFormat format24 = new SimpleDateFormat("HH:mm");
            String currentTimeString24 = format24.format(time);
            String currentTimeString = format12.format(time);
            if (settings.isTime12Flag()) {
                timeText.setText(currentTimeString);
                // Calendar.AM_PM is 0 for AM and 1 for PM, so any non-zero value shows "PM".
                if (Calendar.getInstance().get(Calendar.AM_PM) == 0) {
                    ampmText.setText("AM");
                    ampmText.setTextColor(settings.getTimeColor());
                } else {
                    ampmText.setText("PM");
                    ampmText.setTextColor(settings.getTimeColor());
                }
            } else {
                timeText.setText(currentTimeString24);
                // Nothing in this class sets a hidden view visible again, so switching a flag back
                // on only shows on a newly created lock screen.
                ampmText.setVisibility(View.INVISIBLE);
            }
        } else {
            timeText.setVisibility(View.INVISIBLE);
            ampmText.setVisibility(View.INVISIBLE);
        }
        if (settings.isDateFlag()) {
            dateText.setTextColor(settings.getDateColor());
            // The pattern gives the short weekday name, two-digit day, short month name and
            // four-digit year.
            dateText.setText(new SimpleDateFormat("E, dd MMM yyyy")
                    .format(Calendar.getInstance().getTime()));
        } else {
            dateText.setVisibility(View.INVISIBLE);
        }
    }

    // Refreshes the clock once per second
    class ClockTicker implements Runnable {
        final NumberLockScreenActivity activity;

        ClockTicker(NumberLockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.updateClock();
            // Reposting itself 1000 ms later turns the single call in onCreate into a loop that
            // refreshes the clock once per second.
            activity.handler.postDelayed(this, 1000L);
        }
    }

    /**
     * Appends digits until three are held; the fourth completes the PIN and compares it with
     * settings.getPasswordNumber(). "-1" removes the last digit instead.
     */
    private void handleKeyPress(String clickedKey) {
        if (clickedKey == "-1") {
            // Delete on an empty entry does nothing.
            if (enteredPassword.length() > 0) {
                enteredPassword = enteredPassword
                        .substring(0, enteredPassword.length() - 1);
                passwordEdit.setText(enteredPassword);
                passwordEdit.setSelection(passwordEdit.length());
            }
        } else if (enteredPassword.length() == 3) {
            // The field is cleared before the fourth digit is appended, so the completed PIN is
            // never shown on screen.
            passwordEdit.setText("");
            passwordEdit.setSelection(passwordEdit.length());
            enteredPassword += clickedKey;
            // For example, "123" plus key "4" gives "1234", which must equal the stored PIN
            // exactly.
            if (enteredPassword.equals(settings.getPasswordNumber())) {
                if (passwordSet == 1) {
                    startActivity(new Intent(NumberLockScreenActivity.this, SetVoicePasswordActivity.class));
                    // The overlay is attached to the window manager, so it is removed explicitly
                    // before the activity finishes.
                    windowManager.removeView(rootView);
                    finish();
                } else {
                    windowManager.removeView(rootView);
                    finish();
                }
            } else {
                // On a mismatch the buffer is emptied and the hint asks for re-entry; there is no
                // limit on attempts.
                resetPassword();
            }
        } else {
            enteredPassword += clickedKey;
            passwordEdit.setText(enteredPassword);
            passwordEdit.setSelection(passwordEdit.length());
        }
    }

    /**
     * Clears both the visible field and the buffer and changes the hint text; called after a wrong
     * four-digit entry.
     */
    private void resetPassword() {
        passwordEdit.setText("");
        passwordEdit.setSelection(passwordEdit.length());
        enteredPassword = "";
        pwdHintText.setText("ReEnter Your Password");
    }

    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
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
            case R.id.txt_voicelock:
                // Switching to the voice lock carries passwordSet under the same extra key and
                // removes this overlay before finishing.
                Intent voiceLockIntent = new Intent(NumberLockScreenActivity.this, LockScreenActivity.class);
                voiceLockIntent.putExtra("ispasswordsetted", passwordSet);
                startActivity(voiceLockIntent);
                windowManager.removeView(rootView);
                finish();
                break;
            case R.id.txt_delete:
                pressedKey = "-1";
                handleKeyPress(pressedKey);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.activity_number_pwd_screen, null, false);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Show the lock screen as a full-screen overlay window
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(rootView, layoutParams);
        settings = PrefsManager.getInstance(this);
        dateText = (TextView) this.rootView.findViewById(R.id.Date);
        timeText = (TextView) this.rootView.findViewById(R.id.Time);
        ampmText = (TextView) this.rootView.findViewById(R.id.ampm);
        nameText = (TextView) this.rootView.findViewById(R.id.txt_name);
        lockLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_lock_screen);
        // The resource id saved by SetBackgroundActivity becomes the lock layout background.
        lockLayout.setBackgroundResource(settings.getBgResourceId());
        if (settings.isNameFlag()) {
            nameText.setText(settings.getName());
            nameText.setTextColor(settings.getNameColor());
        } else {
            nameText.setVisibility(View.INVISIBLE);
        }
        // getExtras() must return non-null, so this activity has to be launched with extras; if
        // the key is missing getInt yields 0.
        passwordSet = getIntent().getExtras().getInt("ispasswordsetted");
        passwordEdit = (EditText) this.rootView.findViewById(R.id.edittext_password);
        pwdHintText = (TextView)this.rootView.findViewById(R.id.txt_pwd);
        this.rootView.findViewById(R.id.img_one).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_two).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_three).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_four).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_five).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_six).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_seven).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_eight).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_nine).setOnClickListener(this);
        this.rootView.findViewById(R.id.img_zero).setOnClickListener(this);
        this.rootView.findViewById(R.id.txt_delete).setOnClickListener(this);
        this.rootView.findViewById(R.id.txt_voicelock).setOnClickListener(this);
        // Calling run directly draws the clock at once and schedules the next tick.
        clockTicker.run();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(clockTicker);
        // The unlock and voice-lock paths have already removed the view, leaving getParent() null;
        // the check avoids a second removeView, which WindowManager rejects for a view it no
        // longer holds.
        if (rootView.getParent() != null) {
            windowManager.removeView(rootView);
        }
    }
}
