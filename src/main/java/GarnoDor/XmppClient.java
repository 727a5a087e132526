/*
 * Wraps an XmppComponent, sets its defaults at construction and relays every event callback to an
 * optional XmppListener. sendRaw, sendPacket and queryAttribute call the component directly and
 * rethrow its checked ComponentException as ComponentRuntimeException. Events reach this client
 * and are forwarded only when a listener is set; otherwise they are dropped.
 */
package GarnoDor;

public class XmppClient implements XmppEvents {
    /**
     * Created in the constructor; every other method calls it directly.
     */
    private XmppComponent xmpp = null;

    /**
     * Null unless supplied; each event handler checks it before forwarding.
     */
    private XmppListener listener = null;

    /**
     * Chains to the full constructor with no listener and no separate events receiver.
     */
    public XmppClient() {
        this(null);
    }

    public XmppClient(XmppListener listener) {
        this(listener, null);
    }

    /**
     * With oEventsReceiver null, the component is given this client in both argument positions.
     */
    public XmppClient(XmppListener listener, Object oEventsReceiver) {
        this.listener = listener;

        try {
            xmpp = new XmppComponent(this,
                    ((oEventsReceiver == null) ? this : oEventsReceiver));
            // The initializing flag stays true while the defaults below are applied and is cleared
            // after the try block.
            xmpp.initializing = true;

            xmpp.setSslEnabled(false);
            xmpp.setServerDomain("");
            xmpp.setAuthMethods("*");
            // Port 5222 is the standard XMPP client port; the host, user and password settings
            // start as empty strings.
            xmpp.setServerPort(5222);
            xmpp.setUser("");
            xmpp.setPassword("");
            xmpp.setResource("");
            xmpp.setLocalHost("");
            xmpp.setFirewallHost("");
            xmpp.setAgentName("IPWorks XMPP Agent");
            xmpp.setIdleText("");
            xmpp.setPresence(0);
            xmpp.setRetryCount(3);
            xmpp.setTimeout(60);
            xmpp.setStatus("");
            xmpp.setMessageText("");
        } catch (ComponentException ex) {
        }

        // Reached even when a setter threw, because the catch above discards the
        // ComponentException; any setters after the failing one are then not applied.
        xmpp.initializing = false;
    }

    /**
     * Sends s as a raw message; failures surface as the unchecked ComponentRuntimeException
     * wrapping the original exception.
     */
    public void sendRaw(String s) {
        try {
            xmpp.send(new XmppMessage(s));
        } catch (ComponentException ex) {

            throw new ComponentRuntimeException(ex);
        }
    }

    /**
     * Builds the message from type, recipient, subject and text; errors are wrapped as in sendRaw.
     */
    public void sendPacket(int type, String to, String subject, String text) {
        try {
            xmpp.send(new XmppMessage(type, to, subject, text));
        } catch (ComponentException ex) {

            throw new ComponentRuntimeException(ex);
        }

    }

    /**
     * Returns the component's answer for name, wrapping failures the same way.
     */
    public String queryAttribute(String name) {

        try {
            return xmpp.query(name);
        } catch (ComponentException ex) {
            throw new ComponentRuntimeException(ex);
        }
    }

    // **************************************************************************
    // Event implementations
    // **************************************************************************

    @Override
    public void onItemUpdated(int elementType) {
        // Every event handler follows this pattern: it forwards the event unchanged when a
        // listener exists and otherwise ignores it.
        if (listener != null) {
            listener.onItemUpdated(elementType);
        }

    }

    @Override
    public void onTrace(int originalError, String description) {
        if (listener != null) {
            listener.onTrace(originalError, description);
        }

    }

    @Override
    public void onConnectionStatus(String inDatagram, int rcvdDatagramLength,
            String buffer) {
        if (listener != null) {
            listener.onConnectionStatus(inDatagram, rcvdDatagramLength, buffer);
        }

    }

    @Override
    public void onConnected(int statusCode, String description) {
        if (listener != null) {
            listener.onConnected(statusCode, description);
        }

    }

    @Override
    public void onTransferEnded(int direction, String fileId, String fileName,
            boolean success) {
        if (listener != null) {
            listener.onTransferEnded(direction, fileId, fileName, success);
        }

    }

    @Override
    public void onDisconnected(int errorCode, String description) {
        if (listener != null) {
            listener.onDisconnected(errorCode, description);
        }

    }

    @Override
    public void onIq(
            String presenceType,
            String jabberID,
            String status,
            String xmppLink,
            boolean[] cancel) {
        if (listener != null) {
            // cancel is passed as the same array object, so a value the listener writes into it is
            // visible to the code that raised the event.
            listener.onIq(presenceType, jabberID, status,
                    xmppLink, cancel);
        }

    }

    @Override
    public void onMessageIn(
            String iqType,
            String to,
            String from,
            String id,
            int errorCode,
            String errorNS,
            String errorMsg,
            String errorType,
            String xmlns,
            String iqData) {
        if (listener != null) {
            listener.onMessageIn(iqType, to, from, id,
                    errorCode, errorNS, errorMsg, errorType,
                    xmlns, iqData);
        }

    }

    @Override
    public void onError(int statusCode, String description) {
        if (listener != null) {
            listener.onError(statusCode, description);
        }

    }

    @Override
    public void onPresence(
            String name,
            String nspace,
            String value,
            int elementLevel,
            String attrList) {
        if (listener != null) {
            listener.onPresence(name, nspace, value, elementLevel,
                    attrList);
        }

    }

    @Override
    public void onReadyToSend() {
        if (listener != null) {
            listener.onReadyToSend();
        }

    }

    @Override
    public void onServerAuthentication(
            byte[] inData,
            String consumerTag,
            String deliveryTag,
            String exchangeName,
            boolean[] redelivered) {
        if (listener != null) {
            // redelivered is handed over as the same array, so the listener's writes reach the
            // caller.
            listener.onServerAuthentication(inData, consumerTag, deliveryTag,
                    exchangeName, redelivered);
        }

    }

    @Override
    public void onSecurityStatus(String inDatagram) {
        if (listener != null) {
            listener.onSecurityStatus(inDatagram);
        }

    }

    @Override
    public void onTransferStarting(
            int direction,
            String fileId,
            String user,
            String domain,
            String resource,
            String[] fileNames,
            String date,
            long size,
            boolean[] accept) {
        if (listener != null) {
            // The accept array is forwarded by reference, so anything the listener writes into it
            // is seen by the caller.
            listener.onTransferStarting(direction, fileId, user, domain,
                    resource, fileNames, date, size, accept);
        }

    }

    @Override
    public void onSubscriptionRequest(
            String nspace,
            String serviceName,
            boolean[] valid) {
        if (listener != null) {
            // valid reaches the listener as the same array, so any value it writes is seen by the
            // caller.
            listener.onSubscriptionRequest(nspace, serviceName, valid);
        }

    }

    @Override
    public void onSync() {
        if (listener != null) {
            listener.onSync();
        }

    }

    @Override
    public void onTransferProgress(
            int direction,
            String fileId,
            String fileName,
            long bytesTransferred,
            int percentDone,
            byte[] data,
            boolean[] cancel) {
        if (listener != null) {
            // cancel and data are passed by reference, so writes the listener makes to cancel are
            // seen by the caller.
            listener.onTransferProgress(direction, fileId, fileName,
                    bytesTransferred, percentDone, data, cancel);
        }

    }

}
