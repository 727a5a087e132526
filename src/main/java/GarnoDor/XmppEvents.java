/*
 * Callbacks an XMPP component raises; XmppListener extends it, and XmppClient's send calls report
 * to onTrace. A method with a boolean array parameter lets the handler write a flag back into that
 * array, since Java has no out-parameters.
 */
package GarnoDor;

/**
 * The events an XMPP component raises.
 */
public interface XmppEvents {
    void onItemUpdated(int elementType);

    /**
     * ComponentWrapperTest shows sends arriving here with 1 and the sent text, such as onTrace(1,
     * "<presence/>").
     */
    void onTrace(int originalError, String description);

    void onConnectionStatus(String inDatagram, int rcvdDatagramLength, String buffer);

    void onConnected(int statusCode, String description);

    void onTransferEnded(int direction, String fileId, String fileName, boolean success);

    void onDisconnected(int errorCode, String description);

    void onIq(String presenceType, String jabberID, String status, String xmppLink, boolean[] cancel);

    void onMessageIn(String iqType, String to, String from, String id, int errorCode, String errorNS, String errorMsg, String errorType, String xmlns, String iqData);

    void onError(int statusCode, String description);

    void onPresence(String name, String nspace, String value, int elementLevel, String attrList);

    void onReadyToSend();

    void onServerAuthentication(byte[] inData, String consumerTag, String deliveryTag, String exchangeName, boolean[] redelivered);

    void onSecurityStatus(String inDatagram);

    void onTransferStarting(int direction, String fileId, String user, String domain, String resource, String[] fileNames, String date, long size, boolean[] accept);

    void onSubscriptionRequest(String nspace, String serviceName, boolean[] valid);

    void onSync();

    void onTransferProgress(int direction, String fileId, String fileName, long bytesTransferred, int percentDone, byte[] data, boolean[] cancel);
}
