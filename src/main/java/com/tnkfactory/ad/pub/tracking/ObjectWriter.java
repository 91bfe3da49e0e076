/*
 * Serializes values to an RPC byte stream. writeObject writes one type-tag byte from the constants
 * below, then the value's bytes, and recurses into lists, maps and row tables. writeShort and
 * writeUTF write raw header fields with no tag. Multi-byte numbers come out big-endian, as
 * DataOutputStream writes them. Maps, including each row of a ValueObject, go through writeMap as
 * a count followed by key and value pairs, so a reader must consume the same shape in the same
 * order.
 */
package com.tnkfactory.ad.pub.tracking;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * RPC 전송 형식의 쓰기. 값마다 한 바이트 타입 태그 뒤에 값을 쓴다 (ObjectReader 참조).
 */
public final class ObjectWriter {
    /**
     * These tag numbers are part of the wire format, and a reader maps the same numbers back to
     * types, so renumbering them breaks decoding. STRING also serves as the fallback for any
     * unmatched type.
     */
    static final int NULL = 0, BOOLEAN = 1, INT = 2, LONG = 3, FLOAT = 4, DOUBLE = 5, STRING = 6,
            BYTES = 7, LIST = 8, MAP = 9, VALUE_OBJECT = 10;

    private final DataOutputStream out;

    public ObjectWriter(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    public void writeShort(int value) throws IOException {
        out.writeShort(value);
    }

    public void writeUTF(String value) throws IOException {
        out.writeUTF(value);
    }

    /**
     * Short and Byte widen to INT, so a reader gets an int back rather than the original type. Any
     * type not matched here, such as a Character or an enum, falls to the last branch and is
     * written as its toString() text.
     */
    public void writeObject(Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte(BOOLEAN);
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.writeByte(INT);
            out.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) value);
        } else if (value instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) value);
        } else if (value instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) value);
        } else if (value instanceof byte[]) {
            out.writeByte(BYTES);
            // Byte arrays and strings are length-prefixed with a 4-byte count of bytes, not chars:
            // "é" is written as length 2 followed by its two UTF-8 bytes.
            out.writeInt(((byte[]) value).length);
            out.write((byte[]) value);
        } else if (value instanceof ValueObject) {
            ValueObject vo = (ValueObject) value;
            out.writeByte(VALUE_OBJECT);
            // The table is written as its row count and then each row as a map, with no MAP tag
            // per row: two rows give tag 10, count 2, row 0, row 1.
            out.writeInt(vo.size());
            for (int i = 0; i < vo.size(); i++) {
                writeMap(vo.get(i));
            }
        } else if (value instanceof Map) {
            out.writeByte(MAP);
            writeMap((Map<?, ?>) value);
        } else if (value instanceof List || value instanceof Object[]) {
            // The list is copied to an array first, so the count written matches the elements that
            // follow.
            Object[] items = value instanceof List ? ((List<?>) value).toArray() : (Object[]) value;
            out.writeByte(LIST);
            out.writeInt(items.length);
            for (Object item : items) {
                writeObject(item);
            }
        } else {
            byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }

    private void writeMap(Map<?, ?> map) throws IOException {
        out.writeInt(map.size());
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys are always written as STRING-tagged text via String.valueOf, so a null key
            // becomes "null" and the keys 1 and "1" cannot be told apart on the wire. Values keep
            // their own tags.
            writeObject(String.valueOf(entry.getKey()));
            writeObject(entry.getValue());
        }
    }
}
