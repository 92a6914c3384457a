/*
 * Status codes and field-name keys for interpreting web-service responses; the final class holds
 * only constants and no state.
 */
package sunrise.gujarati.recipes.webservice;

public final class SunriseResponse {
    public static final String DATA = "data";
    public static final String ERROR_MESSAGE = "message";
    public static final String ERROR_CODE = "errorCode";
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    /**
     * The codes from 901 up sit well apart from the basic 0 and 1 outcomes.
     */
    public static final int NULL = 901;
    public static final int REQUEST_TIMEOUT = 902;
    public static final int TRY_AGAIN = 903;
}
