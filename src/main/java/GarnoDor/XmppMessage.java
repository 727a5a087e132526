package GarnoDor;

/**
 * A message for an XMPP component: raw text, or a typed message to a recipient with a subject and
 * text.
 */
public class XmppMessage {
    private final int type;
    private final String to;
    private final String subject;
    private final String text;

    public XmppMessage(String raw) {
        // No recipient, so toString gives the raw text unchanged.
        this(0, null, null, raw);
    }

    public XmppMessage(int type, String to, String subject, String text) {
        this.type = type;
        this.to = to;
        this.subject = subject;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return to == null ? text : type + " " + to + " " + subject + " " + text;
    }
}
