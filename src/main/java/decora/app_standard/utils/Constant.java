/*
 * Shared constants: service key strings, storage paths under external storage, key names used for
 * stored values and messages, a request code, and key names for six RGB colors. Every field is
 * final except ProductsID.
 */
package decora.app_standard.utils;

import android.os.Environment;

import java.io.File;

public class Constant {

	public static final String PUBLISH_KEY = "YOUR_PUBLISH_KEY";
	public static final String SECRET_KEY = "YOUR_SECRET_KEY";
	public static final String SUBSCRIBE_KEY = "YOUR_SUBSCRIBE_KEY";

	public static final String FOLDER_NAME = ".rideinn";
	/**
	 * This path is relative; TMP_DIR and PATH are absolute.
	 */
	public static final String CACHE_DIR = FOLDER_NAME + "/Cache";
	public static final String TMP_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + FOLDER_NAME + "/tmp";

	/**
	 * Holds the absolute form of FOLDER_NAME; TMP_DIR is this path plus /tmp. Both are fixed when
	 * the class loads.
	 */
	public final static String PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + FOLDER_NAME;

	public static final int ANDROID_TYPE = 2;

	public static final String LOGIN_INFO = "login_info";

	public static final String CHANGE_DRIVER_STATUS = "change_driver_status";

	public static final String LOCATION_UPDATED = "location_updated";
	public static final String FINISH_ACTIVITY = "finish_activity";

	public static final int TIMEOUT = 300000;
	public static final int REQ_CODE_SETTING = 555;
	public static final String USER_LATITUDE = "lat";
	public static final String USER_LONGITUDE = "longi";

	/**
	 * Key names for six colors, each split into R, G and B parts. The digit is the color's number,
	 * so the green part of the second color uses G2.
	 */
	public static final String COLOR1_R = "R1";
	public static final String COLOR1_G = "G1";
	public static final String COLOR1_B = "B1";

	public static final String COLOR2_R = "R2";
	public static final String COLOR2_G = "G2";
	public static final String COLOR2_B = "B2";

	public static final String COLOR3_R = "R3";
	public static final String COLOR3_G = "G3";
	public static final String COLOR3_B = "B3";

	public static final String COLOR4_R = "R4";
	public static final String COLOR4_G = "G4";
	public static final String COLOR4_B = "B4";

	public static final String COLOR5_R = "R5";
	public static final String COLOR5_G = "G5";
	public static final String COLOR5_B = "B5";

	public static final String COLOR6_R = "R6";
	public static final String COLOR6_G = "G6";
	public static final String COLOR6_B = "B6";

	public static final String GalleryID = "";

	/**
	 * Names a separate Rideinn folder, apart from the dot-prefixed FOLDER_NAME folder.
	 */
	public static final String FOLDER_RIDEINN_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator
			+ "Rideinn";

	/**
	 * This is the only field that is not final, so any code that sets it changes the value for all
	 * readers.
	 */
	public static String ProductsID = "";
}
