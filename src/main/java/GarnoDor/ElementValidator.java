package GarnoDor;

import java.util.regex.Pattern;

/**
 * Tells whether an element name is a keyword element: the prefix "rsb:" and a name.
 */
public final class ElementValidator {
    /**
     * Case-sensitive: rsb:set and rsb:a.b-c match, but RSB:set and rsb:1x do not.
     */
    private static final Pattern ELEMENT = Pattern.compile("^rsb:[A-Za-z_][A-Za-z0-9_.-]*$");

    private ElementValidator() {
    }

    public static boolean isValid(String elementName) {
        return elementName != null && ELEMENT.matcher(elementName).matches();
    }
}
