/*
 * Tests that XmppClient and ProtocolDriver apply default settings, report each send to their
 * listener, throw runtime exceptions on bad input or unknown names, and drop events when built
 * without a listener.
 */
package GarnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class ComponentWrapperTest {

    /** A listener of the given type that records each event as "name[args]". */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> heard) {
        // A dynamic proxy implements every method of the interface and logs the call; returning
        // null suits void callbacks.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    heard.add(method.getName() + Arrays.deepToString(args));
                    return null;
                });
    }

    @Test
    void xmppClientAppliesDefaultsSendsAndReportsFailures() {
        List<String> heard = new ArrayList<>();
        XmppClient client = new XmppClient(recorder(XmppListener.class, heard));
        assertEquals("5222", client.queryAttribute("ServerPort"));
        assertEquals("*", client.queryAttribute("AuthMethods"));
        assertEquals("3", client.queryAttribute("RetryCount"));
        assertEquals("60", client.queryAttribute("Timeout"));

        // Both sends reach onTrace with 1; a typed packet is written as type, recipient, subject
        // and text joined by spaces.
        client.sendRaw("<presence/>");
        client.sendPacket(1, "bob@example.org", "hi", "hello");
        assertEquals(List.of("onTrace[1, <presence/>]", "onTrace[1, 1 bob@example.org hi hello]"), heard);

        // An empty raw message and an unknown setting name each throw ComponentRuntimeException.
        assertThrows(ComponentRuntimeException.class, () -> client.sendRaw(""));
        assertThrows(ComponentRuntimeException.class, () -> client.queryAttribute("NoSuchSetting"));

        // With no listener, events are dropped.
        new XmppClient().sendRaw("dropped");
    }

    @Test
    void protocolDriverAppliesDefaultsSendsAndReportsFailures() {
        List<String> heard = new ArrayList<>();
        ProtocolDriver driver = new ProtocolDriver(recorder(ProtocolListener.class, heard));
        assertEquals("false", driver.readText("Enabled"));
        assertEquals("0", driver.readText("Mode"));
        assertEquals("60", driver.readText("Timeout"));

        driver.sendText("PING");
        // sendRecord joins its four values with spaces, so the CRLF appears unchanged inside the
        // logged text.
        driver.sendRecord(2, "GET", "\r\n", "payload");
        assertEquals(List.of("onLog[PING]", "onLog[2 GET \r\n payload]"), heard);

        // An empty third value with a null payload is refused, as is an unknown setting name.
        assertThrows(ProtocolRuntimeException.class, () -> driver.sendRecord(2, "GET", "", null));
        assertThrows(ProtocolRuntimeException.class, () -> driver.readText("Unknown"));
        new ProtocolDriver().sendText("dropped");
    }
}
