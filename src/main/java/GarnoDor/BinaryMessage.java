/*
 * Message object that is filled either by parsing tagged records out of its parts or by setting
 * its text. It serializes the header, text, property list and checksum record into bytes, which
 * callers then read out in chunks. parseRecords joins the data of every item and routes each
 * record by its tag. getBytes builds the byte form once and caches it, and readBytes moves an
 * offset through that cache. The direction set by setDirection blocks setTextValue, and reset
 * returns every field to its empty state, including a fresh item list.
 */
package GarnoDor;

import java.util.Vector;

public class BinaryMessage extends MessageBase {
  private String label;

  /**
   * Serialized form, built on the first getBytes call and reused until reset, so edits made after
   * that call do not show in it. readOffset is the readBytes cursor into it.
   */
  private byte[] cachedBytes;
  private int readOffset;

  private MessageOwner owner;
  private MessageSession session;
  private MessageContext context;
  private int flags;
  private Vector items;

  private MessageHeader header;
  private TaggedValue bodyRecord;
  private TaggedValue trailerRecord;
  private TextValue textValue;
  private PropertyList propertyList;
  private TaggedValue checksumRecord;
  private TaggedValue extraRecord;

  private boolean finalized;
  private long timestamp;
  /**
   * Value type code from 0 to 20. The value 20 comes from a tag-117 record and keeps the raw text
   * during serialization.
   */
  private int valueType;
  private boolean visible;

  private int pending;
  // 1 = outgoing, 2 = incoming; both make the message read-only
  private int direction;

  /**
   * The same defaults are set again by reset, which also sets label to the empty string.
   */
  public BinaryMessage() {
    this.cachedBytes = null;
    this.readOffset = 0;

    this.owner = null;
    this.session = null;
    this.context = null;
    this.flags = 0;
    this.items = new Vector();

    this.header = null;
    this.bodyRecord = null;
    this.trailerRecord = null;
    this.textValue = null;
    this.propertyList = null;
    this.checksumRecord = null;
    this.extraRecord = null;

    this.finalized = false;
    this.timestamp = 0L;
    this.valueType = 0;
    this.visible = true;

    this.pending = 0;
    this.direction = 0;

    reset();
  }

  public MessageSession getSession() {
    return this.session;
  }

  public MessageContext getContext() {
    return this.context;
  }

  public String getTextValue() {
    return (this.textValue == null) ? "" : this.textValue.getValue();
  }

  public String getTextRaw() {
    return (this.textValue == null) ? "" : this.textValue.getRaw();
  }

  public String getTextFormatted() {
    // The format depends on isEnabled, which is true when there is no owner and otherwise follows
    // the owner.
    return (this.textValue == null) ? "" : this.textValue.getText(isEnabled());
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * Throws for outgoing or incoming messages. The text value is created lazily on the first set.
   */
  public void setTextValue(String value) {
    checkEditable();
    if (this.textValue == null)
      this.textValue = new TextValue();
    this.textValue.setText(value);
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setDirection(int direction) {
    this.direction = direction;
  }

  public int getValueType() {
    return this.valueType;
  }

  public void setValueType(int valueType) {
    // Accepts 0 to 20 inclusive, the range that mapTypeCode produces.
    if (valueType < 0 || valueType > 20)
      throw new DriverException(202, "Invalid value type.");
    this.valueType = valueType;
  }

  public void setOwner(MessageOwner owner) {
    this.owner = owner;
  }

  public void setSession(MessageSession session) {
    this.session = session;
  }

  public void setContext(MessageContext context) {
    this.context = context;
  }

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public MessagePart getItem(int index) {
    return (MessagePart)this.items.get(index);
  }

  public void addItem(MessagePart item) {
    this.items.add(item);
  }

  public int getItemCount() {
    return this.items.size();
  }

  public void setFinalized(boolean finalized) {
    this.finalized = finalized;
  }

  public boolean isFinalized() {
    return this.finalized;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public boolean isEnabled() {
    return (this.owner == null) ? true : this.owner.isEnabled();
  }

  /**
   * Header, text and property list are copied into new objects and the checksum record is
   * duplicated. The item Vector is shared, though, so items added to either message appear in
   * both. Body, trailer and extra records, cached bytes, read offset and direction are not copied.
   * A null part in the source leaves this message's part unchanged.
   */
  public void copyFrom(BinaryMessage other) {
    this.label = other.label;
    if (other.header != null) {
      this.header = new MessageHeader();
      this.header.copyFrom(other.header);
    }
    if (other.textValue != null) {
      this.textValue = new TextValue();
      this.textValue.copyFrom(other.textValue);
    }
    if (other.propertyList != null) {
      this.propertyList = new PropertyList();
      this.propertyList.copyFrom(other.propertyList);
    }
    if (other.checksumRecord != null)
      this.checksumRecord = other.checksumRecord.duplicate();
    this.visible = other.visible;
    this.owner = other.owner;
    this.session = other.session;
    this.context = other.context;
    this.flags = other.flags;
    this.items = other.items;
    this.finalized = other.finalized;
    this.timestamp = other.timestamp;
    this.valueType = other.valueType;
  }

  /**
   * Unlike the constructor, this also resets label. Afterwards the message can be edited again,
   * and the cached bytes are rebuilt on the next getBytes.
   */
  public void reset() {
    this.header = null;
    this.bodyRecord = null;
    this.trailerRecord = null;
    this.textValue = null;
    this.propertyList = null;
    this.checksumRecord = null;
    this.extraRecord = null;

    this.label = "";

    this.cachedBytes = null;
    this.readOffset = 0;

    this.session = null;
    this.context = null;
    this.flags = 0;
    this.items = new Vector();

    this.finalized = false;
    this.timestamp = 0L;
    this.valueType = 0;
    this.visible = true;

    this.direction = 0;

    this.owner = null;
  }

  /**
   * Writes header, text, property list and checksum record in that order, skipping any that are
   * null; body, trailer and extra records are never written. Unless the value type is 20, the
   * text's raw form and value are set to null before encoding, which changes the stored text
   * value.
   */
  private byte[] serialize() {
    DataBuffer writer = new DataBuffer();
    if (this.header != null)
      writer.append(this.header.toBytes());
    if (this.textValue != null) {
      if (this.valueType != 20) {
        this.textValue.setRaw(null);
        this.textValue.setValue(null);
      }
      writer.append(this.textValue.toBytes());
    }
    if (this.propertyList != null)
      writer.append(this.propertyList.toBytes());
    if (this.checksumRecord != null)
      writer.append(this.checksumRecord.toBytes());
    return writer.toByteArray();
  }

  public int getReadOffset() {
    return this.readOffset;
  }

  public byte[] getBytes() {
    if (this.cachedBytes == null)
      this.cachedBytes = serialize();
    return this.cachedBytes;
  }

  public long getLength() {
    return (getBytes()).length;
  }

  public long getRemaining() {
    return getLength() - this.readOffset;
  }

  /**
   * Copies up to count bytes to the start of dst and returns how many it copied, or -1 once
   * everything has been read. A 10-byte message read with count 4 gives 4, 4, 2, then -1.
   * getRemaining fills the cache first, so cachedBytes is set by the time it is copied.
   */
  public int readBytes(byte[] dst, int count) {
    if (getRemaining() <= 0L)
      return -1;
    int readLen = (int)((getRemaining() > count) ? count : getRemaining());
    System.arraycopy(this.cachedBytes, this.readOffset, dst, 0, readLen);
    this.readOffset += readLen;
    return readLen;
  }

  /**
   * All item data is joined first, so a record may span item boundaries. A repeated tag replaces
   * the earlier record. Any tag outside 112 to 120 stops parsing with error 601, and the records
   * already read stay in place.
   */
  public void parseRecords() {
    DataBuffer target = new DataBuffer();
    for (int i = 0; i < getItemCount(); i++) {
      target.append(getItem(i).getData());
    }

    target.rewind();
    // each record is dispatched on the numeric value of its tag
    while (target.remaining() > 0) {
      TaggedValue rec = new TaggedValue();
      rec.readFrom(target);
      long rt = rec.getTag().getLong();
      if (rt == 112L) {
        this.header = new MessageHeader();
        this.header.copyFrom(rec);
        continue;
      }
      if (rt == 113L) {
        this.bodyRecord = rec;
        continue;
      }
      if (rt == 114L) {
        this.trailerRecord = rec;
        continue;
      }
      if (rt == 115L) {
        this.textValue = new TextValue();
        this.textValue.copyFrom(rec);
        continue;
      }
      if (rt == 116L) {
        this.propertyList = new PropertyList();
        this.propertyList.copyFrom(rec);
        continue;
      }
      // Tags 117, 118 and 119 all go into the checksum record and set the value type from it.
      if (rt == 119L || rt == 117L || rt == 118L) {
        this.checksumRecord = rec;
        this.valueType = mapTypeCode(rec);
        continue;
      }
      if (rt == 120L) {
        this.extraRecord = rec;
        continue;
      }
      throw new DriverException(601, "Malformed data.");
    }
  }

  /**
   * The list alternates keys and values. The result has the same length, with each key at an even
   * index and its value's text right after it. Typed values are printed by string concatenation
   * and null as (null). Anything else goes through asString, and if that throws a DriverException,
   * its message stands in for the value.
   */
  public String[] getPropertyPairs() {
    if (this.propertyList == null)
      return new String[0];
    String[] pairs = new String[this.propertyList.size()];
    for (int i = 0; i < this.propertyList.size(); i += 2) {
      pairs[i] = this.propertyList.get(i).asString();
      TaggedValue val = this.propertyList.get(i + 1);
      if (val.isNull()) {
        pairs[i + 1] = "(null)";
        continue;
      }
      if (val.isBoolean()) {
        pairs[i + 1] = "" + val.getBoolean();
        continue;
      }
      if (val.isByte()) {
        pairs[i + 1] = "" + val.getByte();
        continue;
      }
      if (val.isShort()) {
        pairs[i + 1] = "" + val.getShort();
        continue;
      }
      if (val.isInt()) {
        pairs[i + 1] = "" + val.getInt();
        continue;
      }
      if (val.isLong()) {
        pairs[i + 1] = "" + val.getLong();
        continue;
      }
      if (val.isFloat()) {
        pairs[i + 1] = "" + val.getFloat();
        continue;
      }
      if (val.isDouble()) {
        pairs[i + 1] = "" + val.getDouble();
        continue;
      }
      if (val.isDecimal()) {
        pairs[i + 1] = "" + val.getDecimal();
        continue;
      }
      if (val.isDate()) {
        pairs[i + 1] = "" + val.getDate();
        continue;
      }
      if (val.isTime()) {
        pairs[i + 1] = "" + val.getTime();
        continue;
      }
      try {
        pairs[i + 1] = this.propertyList.get(i + 1).asString();
      } catch (DriverException ex) {
        pairs[i + 1] = ex.getMessage();
      }
    }
    return pairs;
  }

  private void checkEditable() {
    if (this.direction == 1)
      throw new DriverException(605, "Outgoing messages cannot be edited.");
    if (this.direction == 2)
      throw new DriverException(605, "Incoming messages cannot be edited.");
  }

  // maps the record's type code to a value type; tag 117 always yields 20
  private int mapTypeCode(TaggedValue rec) {
    if (rec.getTag().getLong() == 117L)
      return 20;
    // Several type codes share one value type; for example 112, 67 and 82 all give 4. A code not
    // listed gives 19.
    switch (rec.getTypeCode()) {
      case 80:
        return 2;
      case 64:
        return 0;
      case 112:
      case 67:
      case 82:
        return 4;
      case 113:
      case 84:
        return 8;
      case 128:
      case 68:
      case 83:
        return 5;
      case 97:
        return 7;
      case 129:
      case 85:
        return 9;
      case 114:
        return 10;
      case 96:
        return 3;
      case 81:
        return 6;
      case 130:
        return 11;
      case 132:
      case 148:
      case 116:
        return 12;
      case 115:
        return 13;
      case 131:
        return 14;
      case 152:
        return 15;
      case 86:
      case 65:
      case 66:
        return 1;
      case 160:
      case 176:
        return 16;
      case 161:
      case 177:
        return 17;
      case 163:
      case 179:
        return 18;
    }
    return 19;
  }
}
