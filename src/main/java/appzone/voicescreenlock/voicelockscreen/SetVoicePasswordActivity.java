/*
 * Records a new voice password. Turning the mic toggle on starts the speech recogniser, and this
 * activity, acting as its listener, takes the first recognised phrase as the password. On a result
 * it saves the phrase and switches the voice lock on in PrefsManager. It then opens
 * SetNumberPasswordActivity and finishes, so the PIN is set next. Errors and the end of speech
 * turn the toggle off, and MicToggleListener then calls stopListening. The recogniser is created
 * in onCreate and destroyed in onDestroy.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import java.util.ArrayList;

public class SetVoicePasswordActivity extends Activity implements RecognitionListener {
    PrefsManager settings;

    private TextView resultText, errorText;

    private ToggleButton micToggle;

    private Intent recognizerIntent;

    private SpeechRecognizer speechRecognizer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_set_voice_password);
        settings = PrefsManager.getInstance(this);
        resultText = (TextView) findViewById(R.id.textView1);
        errorText = (TextView) findViewById(R.id.errortext);
        micToggle = (ToggleButton) findViewById(R.id.toggleButton1);
        micToggle.setOnCheckedChangeListener(new MicToggleListener(this));
        findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        speechRecognizer.setRecognitionListener(this);
        // Builds the recognition request with LockScreenActivity's helper once; each start of
        // listening reuses it.
        recognizerIntent = LockScreenActivity.newRecognizerIntent(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // A null or empty list is handled as no match. The user sees the no-match message and the
        // toggle resets, instead of an empty password being stored.
        if (list == null || list.isEmpty()) {
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }

        // The best (first) match is the new voice password
        String spokenText = list.get(0);
        resultText.setText(spokenText);
        settings.setPassword(spokenText);
        // Turning the voice lock on right after storing the phrase means the flag is never set
        // without a password.
        settings.setVoiceLock(true);
        // Opens the PIN step next; finishing here means back from the PIN screen does not return
        // to this screen.
        startActivity(new Intent(this, SetNumberPasswordActivity.class));
        finish();
    }

    @Override
    public void onError(int error) {
        // The message text comes from LockScreenActivity's helper. Unchecking the toggle then
        // stops listening through MicToggleListener.
        errorText.setText(LockScreenActivity.errorMessage(this, error));
        micToggle.setChecked(false);
    }

    @Override
    public void onEndOfSpeech() {
        // Unchecking the toggle runs MicToggleListener, which calls stopListening.
        micToggle.setChecked(false);
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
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
    public void onRmsChanged(float rmsdB) {
    }

    /**
     * Connects the mic toggle to the recogniser: checking it starts listening with the shared
     * request, and unchecking it stops listening. Because onError and onEndOfSpeech uncheck the
     * toggle, they also stop listening through this listener.
     */
    class MicToggleListener implements CompoundButton.OnCheckedChangeListener {
        final SetVoicePasswordActivity activity;

        MicToggleListener(SetVoicePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // Clears any earlier error message before a new try.
                errorText.setText("");
                speechRecognizer.startListening(recognizerIntent);
            } else {
                speechRecognizer.stopListening();
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        final SetVoicePasswordActivity activity;

        BackClickListener(SetVoicePasswordActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Leaves without saving anything.
            activity.finish();
        }
    }
}
