/*
 * Holds static, non-final configuration strings and three shared lists of MoreHolder entries that
 * any code in the process can read, reassign or fill.
 */
package appzone.voicescreenlock.moreapps;

import java.util.ArrayList;

public class Apis {

	public static String Host = "http://appservice.example/diversity/service/app_link/";
	public static String GLOB_ID = "YOUR_APP_ID";
	public static String DEVICE_ID = "";
	public static String APIKEY = "YOUR_API_KEY";
	public static ArrayList<MoreHolder> apps_list = new ArrayList<>();
	public static String PRIVACY_POLICY = "";
	public static String MORE_APPS = "";
	public static ArrayList<MoreHolder> apps_trend = new ArrayList<>();
	public static ArrayList<MoreHolder> apps_like = new ArrayList<>();

}
