/*
 * Declares a one-method callback, onReview, that receives a star count as an int.
 */
package appzone.voicescreenlock.ratingdialog;

public interface ReviewListener {
	public void onReview(int star);
}
