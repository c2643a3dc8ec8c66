package decora.app_standard.gcm;

/**
 * Constant used in the GCM implementation.
 */
public class QuickstartPreferences {

    /**
     * These are used as key strings, so the code that sets a value and the code that reads it must
     * both use these constants.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
