/*
 * Supplies service endpoints and script locations as strings: static ones built once from the
 * decora.media system property, and instance ones built from decora.host for each new object.
 */
package library.decora;

import java.util.ArrayList;

public class URLs {


    /**
     * Read at class load; the default applies when the property is unset.
     */
    public static String MEDIA_BASE = System.getProperty("decora.media", "https://media.example/stagemedia/");

    /**
     * Built from MEDIA_BASE when the class loads; later changes to MEDIA_BASE do not update these.
     */
    public static String CREATE_DATABASE = MEDIA_BASE + "DbStructure_v2.txt";
    public static String CREATE_DATABASE2 = MEDIA_BASE + "DBScript_V4.txt";

    /**
     * Final fixes only the reference; the contents of this shared list can still change.
     */
    public static final ArrayList<String> FailedQueries = new ArrayList<>();

    /**
     * Each endpoint below is concatenated when an object is constructed, so later changes to
     * HOST_URL leave them unchanged.
     */
    public String HOST_URL = System.getProperty("decora.host", "https://stage.catalog.example/WebServices/DSCloudServices.svc");


    public String GET_CONFIG = HOST_URL + "/GetConfig/";
    public String REGISTER = HOST_URL + "/Register/";
    public String GETDATA = HOST_URL + "/GetData/";
    public String GET_STATE = HOST_URL + "/GetStates/";
    public String GET_CITY = HOST_URL + "/GetCities/";
    public String GET_COUNTRY = HOST_URL + "/GetCountries/";
    public String SUBMITINQUIRY = HOST_URL + "/SubmitInquiry/";
    public String SENDORDER = HOST_URL + "/SendOrder/";
    public String SIGNUP = HOST_URL + "/SignUpMobile/";
    public String SIGNIN = HOST_URL + "/SignUpMobile/";

}
