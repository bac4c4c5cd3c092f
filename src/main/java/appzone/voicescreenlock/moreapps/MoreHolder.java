/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package appzone.voicescreenlock.moreapps;

public class MoreHolder {

}
