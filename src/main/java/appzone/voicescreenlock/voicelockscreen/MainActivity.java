/*
 * Acts as the settings home screen. Each button sets settingType from 0 to 4, and openSetting
 * starts the matching editor screen, showing a preloaded AdMob interstitial when one is ready. The
 * lock button starts or stops LockScreenService and saves the lock-enabled flag, but only after
 * both voice and pincode locks are set. The sound button flips the sound flag that
 * LockScreenActivity.playSound reads. The interstitial is created and loaded in onCreate and
 * reloaded after each close.
 */
package appzone.voicescreenlock.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import appzone.voicescreenlock.R;
import appzone.voicescreenlock.prefs.PrefsManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements
		View.OnClickListener {

	TextView titleView;
	PrefsManager prefs;

	ImageView lockButton;

	ImageView soundButton;

	ImageView settingsButton;

	/**
	 * 0 = name, 1 = background, 2 = time, 3 = date, 4 = lock password; onClick sets it just before
	 * calling openSetting.
	 */
	int settingType = 0;

	InterstitialAd mInterstitialAdMob;


	/**
	 * Finishes MainActivity when the back button in the layout is tapped.
	 */
	class BackClickListener implements View.OnClickListener {
		final MainActivity activity;

		BackClickListener(MainActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.finish();
		}
	}

	private void openSetting() {
		if (settingType == 0) {
			// Every launch here uses request code 123, which onActivityResult does not act on.
			startActivityForResult(new Intent(MainActivity.this,
					SetNameActivity.class), 123);
			// Shown after the settings screen starts, and only if an ad has finished loading.
			ShowGoogleInterstitial();

		} else if (settingType == 1) {
			startActivityForResult(new Intent(MainActivity.this,
					SetBackgroundActivity.class), 123);
			ShowGoogleInterstitial();
		} else if (settingType == 2) {
			startActivityForResult(
					new Intent(MainActivity.this, SetTimeActivity.class), 123);
			ShowGoogleInterstitial();
		} else if (settingType == 3) {
			startActivityForResult(
					new Intent(MainActivity.this, SetDateActivity.class), 123);
			ShowGoogleInterstitial();
		} else if (settingType == 4) {
			// With both locks set, the lock screen opens with ispasswordsetted 1, so a correct
			// voice password leads on to SetVoicePasswordActivity; otherwise the password screen
			// opens directly.
			if (prefs.isVoiceLock() && prefs.isPincodeLock()) {
				Intent i = new Intent(MainActivity.this, LockScreenActivity.class);
				i.putExtra("ispasswordsetted", 1);
				startActivity(i);
			} else {
				startActivityForResult(new Intent(MainActivity.this,
						SetVoicePasswordActivity.class), 123);
			}
		}
	}


	/*
	 * AdMob full screen ad
	 *
	 * the ad unit id comes from strings.xml
	 */
	private InterstitialAd newAdmobFullAd() {
		// The ad unit id comes from the interstitial_full_screen string resource.
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		interstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
			}

			@Override
			public void onAdLoaded() {
				// Code to be executed when an ad finishes loading.
			}

			@Override
			public void onAdClosed() {
				// A loaded interstitial can be shown only once, so a new load starts on close to
				// have the next one ready.
				loadAdmobAd();

			}
		});

		return interstitialAd;
	}

	private void loadAdmobAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loading is asynchronous; isLoaded() stays false until the ad arrives.
		mInterstitialAdMob.loadAd(adRequest);
	}

	private void ShowGoogleInterstitial() {
		// If no ad is loaded yet, nothing is shown and nothing waits for one.
		if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
			mInterstitialAdMob.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes only for result code 3, request code 2 and an exit extra set to true; data is
		// read only after both codes match.
		if (resultCode == 3 && requestCode == 2 && data.getBooleanExtra("exit", false)) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which locks the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// The ad is created and its first load starts before any button can be clicked.
		mInterstitialAdMob = newAdmobFullAd();
		loadAdmobAd();

		prefs = PrefsManager.getInstance(this);

		findViewById(R.id.btn_bg_setting).setOnClickListener(this);

		findViewById(R.id.btn_name_setting).setOnClickListener(this);

		findViewById(R.id.btn_back).setOnClickListener(new BackClickListener(this));

		settingsButton = (ImageView) findViewById(R.id.btn_main_setting);
		settingsButton.setOnClickListener(this);

		findViewById(R.id.btn_time_setting).setOnClickListener(this);

		findViewById(R.id.btn_date_setting).setOnClickListener(this);

		findViewById(R.id.btn_lock_setting).setOnClickListener(this);

		
		lockButton = (ImageView) findViewById(R.id.btn_lock);
		soundButton = (ImageView) findViewById(R.id.btn_sound);
		
		soundButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);

		// The toggle images start out matching the stored flags.
		if (prefs.isSoundFlag())
			soundButton.setImageResource(R.drawable.btn_on);
		else
			soundButton.setImageResource(R.drawable.btn_off);

		if (prefs.isLockEnabled())
			lockButton.setImageResource(R.drawable.btn_on);
		else
			lockButton.setImageResource(R.drawable.btn_off);

		titleView = (TextView) findViewById(R.id.txt_main_title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_name_setting:

				settingType = 0;
				openSetting();

				break;

			case R.id.btn_bg_setting:

				settingType = 1;
				openSetting();

				break;

			case R.id.btn_time_setting:

				settingType = 2;
				openSetting();

				break;

			case R.id.btn_date_setting:

				settingType = 3;
				openSetting();

				break;

			case R.id.btn_lock_setting:

				settingType = 4;
				openSetting();

				break;

			case R.id.btn_lock:

				// Enabling or disabling the lock is refused with a toast until both voice and
				// pincode locks are set.
				if (prefs.isVoiceLock() && prefs.isPincodeLock()) {
					if (prefs.isLockEnabled()) {
						// The flag is saved before the service is stopped, and the image is
						// updated to match.
						prefs.setLockEnabled(false);
						stopService(new Intent(MainActivity.this,
								LockScreenService.class));
						lockButton.setImageResource(R.drawable.btn_off);

					} else {
						prefs.setLockEnabled(true);
						startService(new Intent(MainActivity.this,
								LockScreenService.class));
						lockButton.setImageResource(R.drawable.btn_on);
						// An interstitial is offered only when the lock is being turned on.
						ShowGoogleInterstitial();
					}
				} else {
					Toast.makeText(this, "Please, set password first",
							Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.btn_sound:
			
				// Flips the stored flag and the button image together, so the two stay in step.
				if (prefs.isSoundFlag()) {
					
					prefs.setSoundFlag(false);
					soundButton.setImageResource(R.drawable.btn_off);
					
				} else {
					
					prefs.setSoundFlag(true);
					soundButton.setImageResource(R.drawable.btn_on);
				}
				
				break;

			default:

				break;
		}
	}

}
