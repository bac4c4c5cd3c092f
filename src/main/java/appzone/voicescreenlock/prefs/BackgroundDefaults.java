package appzone.voicescreenlock.prefs;

import appzone.voicescreenlock.R;

public class BackgroundDefaults {

	// Lock screen backgrounds, and their thumbnails in the same order
	public static final int[] backgroundResIds = { R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3 };
	/**
	 * Must stay the same length and order as backgroundResIds, since one index picks both the
	 * background and its thumbnail.
	 */
	public static final int[] thumbnailResIds = { R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3 };

	// Index 0 is the 12-hour format
	public static final String[] timeFormats = { "12 hours", "24 hours" };

}
