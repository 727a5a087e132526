package GarnoDor;

/**
 * Hears the events of an XmppClient's component.
 */
public interface XmppListener extends XmppEvents {
}
