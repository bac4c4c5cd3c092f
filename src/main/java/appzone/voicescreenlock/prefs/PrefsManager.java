/*
 * Wraps the app's default SharedPreferences in a lazily created singleton, so every caller shares
 * one store of lock-screen settings. Each setting pairs a private key string with a setter that
 * commits at once and a getter that returns a fixed default when nothing is stored. The lock
 * screen reads the display flags, colours, name, background and voice password. The main screen
 * reads the voice and pincode lock flags and toggles the sound and lock-enabled flags.
 */
package appzone.voicescreenlock.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

public class PrefsManager {

	private static PrefsManager instance;
	// ===========================================================
	// Fields
	// ===========================================================
	private SharedPreferences prefs;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	private PrefsManager(Context context) {
		// Only the SharedPreferences object is kept; the class stores no Context field.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static PrefsManager getInstance(Context context) {
		// The first call creates the instance; later calls ignore their context argument and
		// return that same instance.
		if (instance == null) 
			instance = new PrefsManager(context);
		return instance;
	}
	
	// ===========================================================
	// Getter & Setter
	// ===========================================================
	// Keys
	private String pincodeLockKey = "is_pincode_lock";
	/**
	 * Each key string below names one entry in the default preferences file, so renaming a key
	 * makes values stored under the old key unreadable.
	 */
	private String voiceLockKey = "is_voice_lock";
	
	private String bgResourceKey = "bg_resource_id";
	
	private String nameKey = "name";
	private String nameColorKey = "name_color";
	
	private String dateColorKey = "date_color";
	private String dateFlagKey = "is_date";
	
	private String nameFlagKey = "is_name";
	
	private String timeFlagKey = "is_time";
	private String timeColorKey = "time_color";
	private String time12FlagKey = "is_time_12formate";
	
	private String soundFlagKey = "sound_flag";
	
	private String passwordKey = "password";
	private String passwordNumberKey = "password_number";
	
	private String falseFlagKey = "is_false";
	
	private String appOpenCounterKey = "app_open_counter";
	/**
	 * The lock-enabled flag is stored under the key pwd_set, and MainActivity flips it together
	 * with starting or stopping LockScreenService.
	 */
	private String lockEnabledKey = "pwd_set";
	
	

	// Setter

	public void setBgResourceId(int resourceId) {
		// Every setter uses commit(), which writes synchronously before returning, so a value is
		// already stored when the next screen reads it; the boolean result is discarded.
		this.prefs.edit().putInt(this.bgResourceKey, resourceId).commit();
	}
	public void setName(String name) {
		this.prefs.edit().putString(this.nameKey, name).commit();
	}
	public void setVoiceLock(boolean flag) {
		this.prefs.edit().putBoolean(this.voiceLockKey, flag).commit();
	}
	public boolean isVoiceLock() {
		// Defaults to false, so a fresh install reports no voice lock until setVoiceLock(true) is
		// called.
		return prefs.getBoolean(this.voiceLockKey, false);
	}
	public void setNameColor(int nameColor) {
		this.prefs.edit().putInt(this.nameColorKey, nameColor).commit();
	}
	public void setPassword(String pwdStr) {
		this.prefs.edit().putString(this.passwordKey, pwdStr).commit();
	}
	public void setPincodeLock(boolean flag) {
		this.prefs.edit().putBoolean(this.pincodeLockKey, flag).commit();
	}
	public boolean isPincodeLock() {
		return prefs.getBoolean(this.pincodeLockKey, false);
	}
	public void setDateColor(int dateColor) {
		this.prefs.edit().putInt(this.dateColorKey, dateColor).commit();
	}
	public void setPasswordNumber(String pwdStr) {
		this.prefs.edit().putString(this.passwordNumberKey, pwdStr).commit();
	}
	public void setSoundFlag(boolean flag) {
		this.prefs.edit().putBoolean(this.soundFlagKey, flag).commit();
	}
	public boolean isSoundFlag() {
		// Unlike the lock flags, sound defaults to true, so cues play until the user turns them
		// off.
		return prefs.getBoolean(this.soundFlagKey, true);
	}
	
	
	public void setTimeColor(int timeColor) {
		this.prefs.edit().putInt(this.timeColorKey, timeColor).commit();
	}

	public void setLockEnabled(boolean flag) {
		this.prefs.edit().putBoolean(this.lockEnabledKey, flag).commit();
	}
	public boolean isLockEnabled() {
		// Defaults to false, so the lock is off until MainActivity enables it.
		return prefs.getBoolean(this.lockEnabledKey, false);
	}
	
	// Getter

   public int getBgResourceId() {
	   // Falls back to the first entry of BackgroundDefaults.backgroundResIds when no background
	   // was chosen; the stored int is used directly as a drawable resource id.
	   return this.prefs.getInt(this.bgResourceKey, BackgroundDefaults.backgroundResIds[0]);
   }
   public void setNameFlag(boolean flag) {
		this.prefs.edit().putBoolean(this.nameFlagKey, flag).commit();
	}
   public void setDateFlag(boolean flag) {
		this.prefs.edit().putBoolean(this.dateFlagKey, flag).commit();
	}
   public boolean isNameFlag() {
	   // The name, date, time and 12-hour flags all default to true, so every element shows until
	   // it is turned off.
	   return this.prefs.getBoolean(this.nameFlagKey, true);
   }
   public String getName() {
	   return this.prefs.getString(this.nameKey, "Hello");
   }
   public void setTimeFlag(boolean flag) {
	   this.prefs.edit().putBoolean(this.timeFlagKey, flag).commit();
   }
   public int getNameColor() {
	   // All three text colours default to Color.WHITE.
	   return this.prefs.getInt(this.nameColorKey, Color.WHITE);
   }
   public void setTime12Flag(boolean flag) {
	   prefs.edit().putBoolean(this.time12FlagKey, flag).commit();
   }
   public String getPassword() {
	   return prefs.getString(passwordKey, "");
   }
   public String getPasswordNumber() {
	   // Returns "1234" when no number password has been saved.
	   return prefs.getString(passwordNumberKey, "1234");
   }
   public boolean isDateFlag() {
	   return this.prefs.getBoolean(this.dateFlagKey, true);
   }
   public int getDateColor() {
	   return this.prefs.getInt(this.dateColorKey, Color.WHITE);
   }
   public boolean isTimeFlag() {
	   return this.prefs.getBoolean(this.timeFlagKey, true);
   }
   public int getTimeColor() {
	   return this.prefs.getInt(this.timeColorKey, Color.WHITE);
   }
   public boolean isTime12Flag() {
	   return this.prefs.getBoolean(this.time12FlagKey, true);
   }
   
   
}
