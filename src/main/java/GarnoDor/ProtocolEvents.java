/*
 * Declares the callbacks a protocol engine's listener implements; ProtocolListener extends this
 * interface and adds nothing, so every event reaches a listener through one of these ten methods.
 */
package GarnoDor;

/**
 * The events a protocol engine raises.
 */
public interface ProtocolEvents {
    void onResult(int result);

    void onMessage(int type, String message);

    void onRecordInfo(int recordType, int recordLength, boolean[] ids);

    void onNotice(String message, String details);

    void onStatus(int code, String reader, String session);

    void onSession(int type, long code, long sessionId, int protocolVerMajor);

    /**
     * Being arrays, ids and passwordExpired can be written by the listener, and the caller sees
     * the change.
     */
    void onCertificate(byte[] data, String dataDX, String commonName, String endDate, boolean[] passwordExpired);

    void onLog(String message);

    void onStateChange(int type);

    void onData(int flags, long recordType, int recordCount, byte[] content);
}
