package library.decora;

import gson.CityInfo;
import gson.CountryInfo;
import gson.StateInfo;

import java.util.ArrayList;

/**
 * Helper class to store request keys and shared data
 */
public class RequestParamsUtils {

	// Device Related Keys
	public static final String DEVICEID = "DeviceID";
	public static final String DEVICEHARDWAREID = "DeviceHardwareId";
	public static final String DEVICETYPEID = "DeviceTypeId";
	public static final String USERID = "UserID";
	/**
	 * This key is lower case, unlike its neighbours, and RegisterGCM sends it exactly as written.
	 */
	public static final String BRANDID = "brandid";
	public static final String EMAIL = "email";

	// Constants
	public static final String TIMESTAMP = "timestamp";
	/**
	 * FIRSTTIME holds the text "true", not a boolean.
	 */
	public static final String FIRSTTIME = "true";
	public static final String FIRSTTIME2 = "";
	// Application Related Keys
	public static final String APPVERSIONS = "AppVersions";
	/**
	 * These static lists are shared across the app and keep their contents until they are cleared
	 * or the process ends.
	 */
	public static ArrayList<CountryInfo> ListCountries = new ArrayList<CountryInfo>();
	public static ArrayList<StateInfo> ListStates = new ArrayList<StateInfo>();
	public static ArrayList<CityInfo> ListCities = new ArrayList<CityInfo>();

	// Update DATABASE_VERSION , When Update Query
	public static int DATABASE_VERSION = 1;
}
