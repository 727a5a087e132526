/*
 * Holds a text and a byte payload that start empty. readFrom refills both, text first, from one
 * reader position.
 */
package GarnoDor;

class PayloadHolder {
  public String text;
  
  public byte[] bytes;
  
  public PayloadHolder() {
    this.text = "";
    this.bytes = Constants.EMPTY_BYTES;
  }
  
  public void readFrom(RecordReader reader, int index) {
    reader.moveTo(index);
    this.text = reader.readText();
    this.bytes = reader.readBytes();
    reader.endRead();
  }
}
