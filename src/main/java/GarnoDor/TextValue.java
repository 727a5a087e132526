package GarnoDor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The text record (tag 115) of a message: a list of the text, its raw form and its value form.
 * The formatted text is shown only for an enabled owner.
 */
public class TextValue extends TaggedValue {
    private String text;
    private String raw;
    private String textValue;

    public String getValue() {
        return textValue;
    }

    public String getRaw() {
        return raw;
    }

    /**
     * Never null: gives "" when the owner is not enabled or no text is set.
     */
    public String getText(boolean enabled) {
        return enabled && text != null ? text : "";
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setValue(String value) {
        this.textValue = value;
    }

    @Override
    public void copyFrom(TaggedValue other) {
        super.copyFrom(other);
        if (other instanceof TextValue) {
            TextValue source = (TextValue) other;
            text = source.text;
            raw = source.raw;
            textValue = source.textValue;
        } else if (other.value instanceof List) {
            List<?> parts = (List<?>) other.value;
            text = part(parts, 0);
            raw = part(parts, 1);
            textValue = part(parts, 2);
        }
    }

    private static String part(List<?> parts, int index) {
        // An index past the end or a null element gives null. Other elements go through toString.
        return index < parts.size() && parts.get(index) != null ? parts.get(index).toString() : null;
    }

    /** Writes the record read, with each field that still has its text kept in its own AMQP type. */
    @Override
    public byte[] toBytes() {
        // Works on a copy, so this record's own value list is left unchanged.
        List<Object> parts = value instanceof List ? new ArrayList<>((List<?>) value) : new ArrayList<>();
        String[] fields = {text, raw, textValue};
        for (int i = 0; i < fields.length; i++) {
            // Only fields that differ from the list read are replaced. Equal elements keep their
            // original objects.
            if (!Objects.equals(fields[i], part(parts, i))) {
                // Pads with nulls so set(i) stays in range: a one-element list with only the value
                // changed becomes [x, null, value].
                while (parts.size() <= i) {
                    parts.add(null);
                }
                parts.set(i, fields[i]);
            }
        }
        return new TaggedValue(115, parts).toBytes();
    }
}
