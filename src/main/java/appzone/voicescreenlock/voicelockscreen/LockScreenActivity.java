/*
 * Shows a full-screen overlay through WindowManager that draws the clock, date, name and
 * background from PrefsManager, and it unlocks when a spoken phrase matches the saved voice
 * password. Checking the mic toggle starts SpeechRecognizer. The end of speech or an error
 * unchecks it, which stops listening, and onResults compares the first match with the password. A
 * Handler reposts ClockTicker every second until onDestroy, which also detaches the overlay if it
 * is still attached. The pincode button hands over to NumberLockScreenActivity, and the static
 * prefs and SoundPool let the static playSound give its cues.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

public class LockScreenActivity extends Activity implements
        RecognitionListener, View.OnClickListener
{

    /**
     * Created with the activity on the main thread, so runnables posted to it run there and may
     * update views.
     */
    Handler handler = new Handler();
    /**
     * A zero id means no sample has been loaded; playSound skips playing while an id is still
     * zero.
     */
    private static int passSoundId = 0, errorSoundId = 0;
    /**
     * Static so that the static playSound can reach it; each onCreate replaces it with a new pool.
     */
    private static SoundPool soundPool; // we use this to play our sound

    /**
     * Built in a field initializer, before onCreate runs; onCreate makes the first call directly,
     * and each run reposts itself.
     */
    private Runnable clockTicker = new ClockTicker(this);

    TextView dateView, timeView, ampmView, nameView;

    public WindowManager windowManager;

    public View lockView;

    /**
     * The same singleton as settings, kept in a static field so that the static playSound can read
     * the sound flag.
     */
    static PrefsManager prefs;
    PrefsManager settings;
    /**
     * Read from the ispasswordsetted extra. A value of 1 sends a correct voice match to
     * SetVoicePasswordActivity; any other value simply unlocks.
     */
    int passwordSet;

    RelativeLayout lockScreenLayout;

    /* ---------- Voice Password ---------- */

    TextView pincodeButton;

    private TextView resultText, errorText;

    private ToggleButton micToggle;

    private Intent recognizerIntent;

    private SpeechRecognizer speechRecognizer = null;

    private AnimationDrawable micAnimation;

    /**
     * Keeps the last recognized text; if a result list is empty, the previous value stays and is
     * compared again.
     */
    String spokenText = "";

    /**
     * Private method to update screen clock
     */
    private void updateClock() {

        if (settings.isTimeFlag()) {

            timeView.setTextColor(settings.getTimeColor());

            // Set time format to 12 hour
            Calendar currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT+1:00"));
            // getTime() yields a zone-free instant, and both formatters render it in the default
            // time zone, so the zone of the calendar does not change the text shown.
            Date time = currentTime.getTime();
            // hh gives hours 01 to 12 and HH gives 00 to 23: 13:05 shows as 01:05 (with PM in
            // ampmView) in 12-hour mode and as 13:05 in 24-hour mode.
            DateFormat format12 = new SimpleDateFormat("hh:mm");
            DateFormat format24 = new SimpleDateFormat("HH:mm");
            CharSequence timeString24 = format24.format(time);
            CharSequence timeString = format12.format(time);

            // Show different formats based on user settings
            if (settings.isTime12Flag()) {
                timeView.setText(timeString);

                // Set AM/PM string
                Calendar calendar = Calendar.getInstance();
                // Calendar.AM is 0 and Calendar.PM is 1, so 0 selects the AM label.
                int ampm = calendar.get(Calendar.AM_PM);
                if (ampm == 0) {
                    ampmView.setText("AM");
                    ampmView.setTextColor(settings.getTimeColor());
                } else {
                    ampmView.setText("PM");
                    ampmView.setTextColor(settings.getTimeColor());
                }

            } else {
                timeView.setText(timeString24);
                ampmView.setVisibility(View.INVISIBLE);
            }
        } else {
            // This method only ever sets visibility to INVISIBLE, so an element hidden once stays
            // hidden for the life of this activity.
            timeView.setVisibility(View.INVISIBLE);
            ampmView.setVisibility(View.INVISIBLE);
        }

        if (settings.isDateFlag()) {

            dateView.setTextColor(settings.getDateColor());

            // Renders as an abbreviated weekday, a two-digit day, an abbreviated month and a
            // four-digit year.
            SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy");
            String date = dateFormat.format(Calendar.getInstance().getTime());
            dateView.setText(date);
        } else {
            dateView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Create our own Runnable to update screen clock
     */
    class ClockTicker implements Runnable {
        LockScreenActivity activity;

        ClockTicker(LockScreenActivity activity) {
            this.activity = activity;
        }

        /**
         * Each tick redraws the clock and then reposts itself one second later; the loop ends only
         * when onDestroy removes the callback.
         */
        public void run() {
            updateClock();
            handler.postDelayed(this, 1000);
        }
    }

    /* Public method to play sound */

    public static void playSound(boolean passed) {

        try {
            // If prefs or soundPool is still null because onCreate has not run, the resulting
            // NullPointerException is caught and printed rather than thrown.
            if (prefs.isSoundFlag()) // If sound is enabled from user locker setting.
            {
                if (passed) // if password is corect.
                {
                    // Arguments: left and right volume 1, priority 0, loop 0 (play once), rate 1
                    // (normal speed).
                    if (passSoundId != 0) soundPool.play(passSoundId, 1, 1, 0, 0, 1);
                } else                  // if password incorect.
                {
                    if (errorSoundId != 0) soundPool.play(errorSoundId, 1, 1, 0, 0, 1);
                }
            }

        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the lock screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Initialize setting manager
        settings = PrefsManager.getInstance(this);
        // Both fields hold the same singleton; the static one serves playSound.
        prefs = PrefsManager.getInstance(this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root because the view goes into its own window through addView, not
        // into this activity's content view.
        lockView = inflater.inflate(R.layout.activity_voice_pwd_screen, null, false);
        // WindowManager variables
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // TYPE_PHONE is used below Android O, and TYPE_APPLICATION_OVERLAY from O on; both overlay
        // types need the draw-over-other-apps permission.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){

            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // MATCH_PARENT in both directions covers the screen. FLAG_NOT_FOCUSABLE keeps key input
        // going to the window behind, and TRANSLUCENT allows transparent pixels.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The overlay is attached before the view lookups, and every lookup goes through lockView
        // because the activity sets no content view of its own.
        windowManager.addView(lockView, layoutParams);

        // The launching intent must carry extras, or getExtras() returns null. getInt gives 0 when
        // the key is absent, which takes the plain-unlock path.
        this.passwordSet = this.getIntent().getExtras().getInt("ispasswordsetted");

        dateView = (TextView) lockView.findViewById(R.id.Date1111);
        timeView = (TextView) lockView.findViewById(R.id.Time);
        ampmView = (TextView) lockView.findViewById(R.id.ampm);

        nameView = (TextView) lockView.findViewById(R.id.txt_name);

        pincodeButton = (TextView) lockView.findViewById(R.id.txt_pincode_activity);
        // Handled by this activity's onClick switch.
        pincodeButton.setOnClickListener(this);

        lockScreenLayout = (RelativeLayout) lockView.findViewById(R.id.rl_lock_screen);

        // Voice password
        resultText = (TextView) lockView.findViewById(R.id.textView1);
        micToggle = (ToggleButton) lockView.findViewById(R.id.toggleButton1);
        errorText = (TextView) lockView.findViewById(R.id.errortext);


        // Set voice recorgnition and intent
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        // This activity receives every recognizer callback; onEndOfSpeech, onError and onResults
        // do the work.
        speechRecognizer.setRecognitionListener(this);
        recognizerIntent = newRecognizerIntent(this);

        // Checking the toggle starts listening and unchecking it stops listening; the recognizer
        // callbacks uncheck it when a session ends.
        micToggle.setOnCheckedChangeListener(new MicToggleListener(this));

        lockScreenLayout.setBackgroundResource(settings.getBgResourceId());

        if (settings.isNameFlag()) {
            nameView.setText(settings.getName());
            nameView.setTextColor(settings.getNameColor());

        } else {
            nameView.setVisibility(View.INVISIBLE);
        }

        // Set clock and date
        clockTicker.run();

        // One stream at most, so a new cue started while another plays cuts the older one off.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        // load() returns an id at once but decodes in the background, so a cue played before
        // loading finishes may be silent.
        passSoundId = soundPool.load(this, R.raw.pass_accepted, 0);
        errorSoundId = soundPool.load(this, R.raw.invalid_pass, 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the one-second repost loop; without this the Handler would keep calling
        // updateClock after the activity is gone.
        handler.removeCallbacks(clockTicker);
        // onClick and onResults already remove the overlay before finish(); removing a view that
        // is no longer attached throws IllegalArgumentException, hence the parent check.
        if (lockView.getParent() != null) {
            windowManager.removeView(lockView);
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_pincode_activity:

                // Forwards passwordSet so the pincode screen can follow the same unlock path, then
                // detaches the overlay before finishing.
                Intent i = new Intent(LockScreenActivity.this, NumberLockScreenActivity.class);
                i.putExtra("ispasswordsetted", this.passwordSet);
                this.startActivity(i);
                windowManager.removeView(lockView);
                finish();

                break;

            default:
                break;
        }
    }


    /* ----- Voice Password ----*/

    static Intent newRecognizerIntent(Context context) {
        Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // The preferred language is English and the web-search model is used. Up to 3 alternatives
        // are requested, but onResults compares only the first.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        return recognizerIntent;
    }


    /**
     * Maps a SpeechRecognizer error code to display text, and any unknown code falls to the
     * default message. context is used only for the extra toast shown on client and network
     * errors.
     */
    public static String errorMessage(Context context, int errorCode) {

        String result = null;

        switch (errorCode) {
            case SpeechRecognizer.ERROR_AUDIO:
                result = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                result = "Client side error";
                Toast.makeText(context, "Check your internet connection or go for pincode.", Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                result = "Insufficient permissions";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                result = "Network error";
                Toast.makeText(context, "Check your internet connection or go for pincode.", Toast.LENGTH_SHORT).show();
                break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                result = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                result = "No match";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                result = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                result = "error from server";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                result = "No speech input";
                break;
            default:
                result = "Didn't understand, please try again.";
                break;
        }

        return result;
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {

        // Unchecking fires MicToggleListener, which calls stopListening and stops the mic
        // animation.
        micToggle.setChecked(false);
    }

    @Override
    public void onError(int error) {

        // Shows the mapped message, plays the error cue if sound is on, then unchecks the toggle
        // to reset the mic.
        errorText.setText(errorMessage(this, error));
        playSound(false);

        micToggle.setChecked(false);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onResults(Bundle results) {

        ArrayList<String> list = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        // Take the best (first) match
        Iterator<String> iterator = list.iterator();
        // Only the best match is taken; the other alternatives are ignored.
        if (iterator.hasNext()) {
            spokenText = iterator.next();
        }

        // The password check below uses String.equals, so it is exact and case-sensitive: "hello"
        // does not match a stored "Hello".
        resultText.setText(spokenText);

        // Check if password is right and unlock
        if (spokenText.equals(settings.getPassword())) {
            // On a match with passwordSet 1, SetVoicePasswordActivity opens and the pass cue
            // plays; the plain unlock plays no cue.
            if (this.passwordSet == 1){
                Intent i = new Intent(this,SetVoicePasswordActivity.class);
                startActivity(i);
                // The overlay is removed before finish(), so the parent check in onDestroy skips a
                // second removal.
                windowManager.removeView(lockView);
                LockScreenActivity.playSound(true);
                finish();
            } else {
                // Unlock
                windowManager.removeView(lockView);
                finish();
            }

        } else {
            playSound(false);
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Uses the enclosing activity's recognizer, intent and views directly.
     */
    class MicToggleListener implements CompoundButton.OnCheckedChangeListener {

        final LockScreenActivity activity;

        MicToggleListener(LockScreenActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Clears the last error, starts listening, and swaps in the animated mic background.
            if (isChecked) {
                errorText.setText("");
                speechRecognizer.startListening(recognizerIntent);
                micToggle.setBackgroundResource(R.drawable.frm_animation);
                // getBackground() returns the drawable just set from frm_animation, so the cast
                // relies on that resource being an animation list.
                micAnimation = (AnimationDrawable) micToggle.getBackground();
                micAnimation.start();

            } else {
                // Stops listening, restores the still mic image, and stops the animation captured
                // at the last check.
                speechRecognizer.stopListening();
                micToggle.setBackgroundResource(R.drawable.mike3);
                micAnimation.stop();

            }
        }

    }
}
