/*
 * Wraps a protocol engine behind unchecked methods. Text and records are sent, and text is
 * queried, through the engine, and any DriverException is rethrown as ProtocolRuntimeException.
 * The driver registers itself as the engine's event receiver and forwards each callback to the
 * optional listener, dropping events when no listener is set.
 */
package GarnoDor;

public class ProtocolDriver implements ProtocolEvents {
  private ProtocolEngine driver;
  
  private ProtocolListener listener;
  
  public ProtocolDriver() {
    this(null);
  }
  
  public ProtocolDriver(ProtocolListener listener) {
    this(listener, null);
  }
  
  /**
   * The engine gets this driver as its event receiver, and the given connection object or, when
   * that is null, this driver as well. The settings are applied while configuring is true:
   * disabled, empty name and path, mode 0, verbose off, no retries, timeout 60. A DriverException
   * raised during setup surfaces as ProtocolRuntimeException.
   */
  public ProtocolDriver(ProtocolListener listener, Object connection) {
    this.listener = listener;
    try {
      this.driver = new ProtocolEngine(this, (connection == null) ? this : connection);
      this.driver.configuring = true;
      this.driver.setEnabled(false);
      this.driver.setName("");
      this.driver.setMode(0);
      this.driver.setPath("");
      this.driver.setVerbose(false);
      this.driver.setRetries(0);
      this.driver.setTimeout(60);
    } catch (DriverException ex) {
      throw new ProtocolRuntimeException(ex);
    }
    this.driver.configuring = false;
  }
  
  /**
   * Sends one text request; engine failures come back unchecked.
   */
  public void sendText(String text) {
    try {
      this.driver.send(new ProtocolRequest(text));
    } catch (DriverException ex) {
      throw new ProtocolRuntimeException(ex);
    } 
  }
  
  /**
   * Builds a request from the record type, request type, cr and data strings and sends it; engine
   * failures come back unchecked.
   */
  public void sendRecord(int recordType, String requestType, String cr, String data) {
    try {
      this.driver.send(new ProtocolRequest(recordType, requestType, cr, data));
    } catch (DriverException ex) {
      throw new ProtocolRuntimeException(ex);
    } 
  }
  
  /**
   * Returns the engine's answer to a query with the given flags, rethrowing engine failures
   * unchecked.
   */
  public String readText(String flags) {
    try {
      return this.driver.query(flags);
    } catch (DriverException ex) {
      throw new ProtocolRuntimeException(ex);
    } 
  }
  
  /**
   * This and each callback below pass their arguments unchanged to the listener if one is set, and
   * do nothing otherwise.
   */
  @Override
  public void onResult(int result) {
    if (this.listener != null)
      this.listener.onResult(result); 
  }
  
  @Override
  public void onMessage(int type, String message) {
    if (this.listener != null)
      this.listener.onMessage(type, message); 
  }
  
  @Override
  public void onRecordInfo(int recordType, int recordLength, boolean[] ids) {
    if (this.listener != null)
      this.listener.onRecordInfo(recordType, recordLength, ids); 
  }
  
  @Override
  public void onNotice(String message, String details) {
    if (this.listener != null)
      this.listener.onNotice(message, details); 
  }
  
  @Override
  public void onStatus(int code, String reader, String session) {
    if (this.listener != null)
      this.listener.onStatus(code, reader, session); 
  }
  
  @Override
  public void onSession(int type, long code, long sessionId, int protocolVerMajor) {
    if (this.listener != null)
      this.listener.onSession(type, code, sessionId, protocolVerMajor); 
  }
  
  @Override
  public void onCertificate(byte[] data, String dataDX, String commonName, String endDate, boolean[] passwordExpired) {
    if (this.listener != null)
      this.listener.onCertificate(data, dataDX, commonName, endDate, passwordExpired); 
  }
  
  @Override
  public void onLog(String message) {
    if (this.listener != null)
      this.listener.onLog(message); 
  }
  
  @Override
  public void onStateChange(int type) {
    if (this.listener != null)
      this.listener.onStateChange(type); 
  }
  
  @Override
  public void onData(int flags, long recordType, int recordCount, byte[] content) {
    if (this.listener != null)
      this.listener.onData(flags, recordType, recordCount, content); 
  }
}
