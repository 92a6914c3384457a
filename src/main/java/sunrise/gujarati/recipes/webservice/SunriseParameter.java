/*
 * Immutable name and value pair for one form field. The int constructor stores the number as its
 * decimal text, so 4 becomes "4".
 */
package sunrise.gujarati.recipes.webservice;

/**
 * One form field of a request: a name with a text or number value.
 */
public class SunriseParameter {

    private final String name;
    private final String value;

    public SunriseParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public SunriseParameter(String name, int value) {
        this(name, String.valueOf(value));
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
