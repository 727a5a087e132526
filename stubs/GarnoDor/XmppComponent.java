/*
 * Each send is reported as one trace at level 1 with the message's text form, so the events
 * receiver sees none of the connection, presence or incoming message events that a live server
 * would raise.
 */
package GarnoDor;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the XMPP component of an outside component library, which can't be had here. It
 * keeps every setting it is given, answers a query by a setting's name, and reports what a send
 * would put on the wire through the trace event of its events receiver. It opens no connection.
 */
public class XmppComponent {
    public boolean initializing;

    private final XmppEvents events;
    private final Map<String, String> settings = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public XmppComponent(Object owner, Object eventsReceiver) throws ComponentException {
        this.events = eventsReceiver instanceof XmppEvents ? (XmppEvents) eventsReceiver : null;
    }

    private void set(String name, Object value) throws ComponentException {
        settings.put(name, String.valueOf(value));
    }

    public void setSslEnabled(boolean value) throws ComponentException { set("SslEnabled", value); }

    public void setServerDomain(String value) throws ComponentException { set("ServerDomain", value); }

    public void setAuthMethods(String value) throws ComponentException { set("AuthMethods", value); }

    public void setServerPort(int value) throws ComponentException { set("ServerPort", value); }

    public void setUser(String value) throws ComponentException { set("User", value); }

    public void setPassword(String value) throws ComponentException { set("Password", value); }

    public void setResource(String value) throws ComponentException { set("Resource", value); }

    public void setLocalHost(String value) throws ComponentException { set("LocalHost", value); }

    public void setFirewallHost(String value) throws ComponentException { set("FirewallHost", value); }

    public void setAgentName(String value) throws ComponentException { set("AgentName", value); }

    public void setIdleText(String value) throws ComponentException { set("IdleText", value); }

    public void setPresence(int value) throws ComponentException { set("Presence", value); }

    public void setRetryCount(int value) throws ComponentException { set("RetryCount", value); }

    public void setTimeout(int value) throws ComponentException { set("Timeout", value); }

    public void setStatus(String value) throws ComponentException { set("Status", value); }

    public void setMessageText(String value) throws ComponentException { set("MessageText", value); }

    public void send(XmppMessage message) throws ComponentException {
        if (message.getText() == null || message.getText().isEmpty()) {
            throw new ComponentException("The message has no text to send.");
        }
        if (events != null) {
            events.onTrace(1, message.toString());
        }
    }

    public String query(String name) throws ComponentException {
        String value = settings.get(name);
        if (value == null) {
            throw new ComponentException("Unknown setting: " + name);
        }
        return value;
    }
}
