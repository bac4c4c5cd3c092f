/*
 * Holds one static int counter, ratecnt, which starts at zero and is shared by the whole process.
 */
package appzone.voicescreenlock.Utilities;

public class Utility {

    public static int ratecnt = 0;

}
