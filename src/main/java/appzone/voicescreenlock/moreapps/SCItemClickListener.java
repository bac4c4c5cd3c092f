/*
 * Declares a one-method callback, onSCItemClick, that takes a single String argument.
 */
package appzone.voicescreenlock.moreapps;

public interface SCItemClickListener {
	void onSCItemClick(String urlS);
}
