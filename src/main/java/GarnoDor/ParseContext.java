package GarnoDor;

import java.util.Vector;

/**
 * One parsed script element: its name (rsb:KEYWORD), its attributes, the statement built for it
 * and the context of the element around it.
 */
public class ParseContext {
    private static final String PREFIX = "rsb:";

    /**
     * Attributes keep the order they were added in, and a repeated name is kept twice.
     */
    public Vector<Attribute> attributes = new Vector<>();

    public Statement currentStatement;

    private final String elementName;
    private final ParseContext parent;

    public ParseContext(String elementName, ParseContext parent) {
        this.elementName = elementName;
        this.parent = parent;
    }

    public void addAttribute(String name, String value) {
        attributes.add(new Attribute(name, value));
    }

    public String getElementName() {
        return elementName;
    }

    /** The element name without its prefix. */
    public String getKeyword() {
        // rsb:select gives select; a name without the prefix, or null, comes back as it is.
        return elementName != null && elementName.startsWith(PREFIX) ? elementName.substring(PREFIX.length()) : elementName;
    }

    public ParseContext getParent() {
        return parent;
    }
}
