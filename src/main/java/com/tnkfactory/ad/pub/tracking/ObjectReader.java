/*
 * Decodes values from a stream in a tagged binary format. Each value starts with a one-byte tag
 * that picks how the rest is read, and lists, maps and ValueObjects read their parts by recursion.
 * Numbers use DataInputStream's big-endian layout; strings and byte arrays carry an int length
 * first.
 */
package com.tnkfactory.ad.pub.tracking;

import com.tnkfactory.framework.vo.ValueObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RPC 전송 형식의 읽기 (ObjectWriter 의 역).
 */
public final class ObjectReader {
    private final DataInputStream in;

    public ObjectReader(InputStream in) {
        this.in = new DataInputStream(in);
    }

    public int readUnsignedShort() throws IOException {
        return in.readUnsignedShort();
    }

    public String readUTF() throws IOException {
        return in.readUTF();
    }

    public Object readObject() throws IOException {
        int tag = in.readUnsignedByte();
        switch (tag) {
            case ObjectWriter.NULL:
                return null;
            case ObjectWriter.BOOLEAN:
                return in.readBoolean();
            case ObjectWriter.INT:
                return in.readInt();
            case ObjectWriter.LONG:
                return in.readLong();
            case ObjectWriter.FLOAT:
                return in.readFloat();
            case ObjectWriter.DOUBLE:
                return in.readDouble();
            case ObjectWriter.STRING:
                // Strings are length-prefixed UTF-8 bytes, not the modified UTF-8 that readUTF
                // expects.
                return new String(readBytes(), StandardCharsets.UTF_8);
            case ObjectWriter.BYTES:
                return readBytes();
            case ObjectWriter.LIST: {
                int n = in.readInt();
                List<Object> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    list.add(readObject());
                }
                return list;
            }
            case ObjectWriter.MAP:
                return readMap();
            case ObjectWriter.VALUE_OBJECT: {
                ValueObject vo = new ValueObject();
                // A ValueObject is a count followed by that many maps, each added in order.
                for (int i = 0, n = in.readInt(); i < n; i++) {
                    vo.add(readMap());
                }
                return vo;
            }
            default:
                // Unknown tags throw rather than guess, since there is no length to skip the value
                // by.
                throw new IOException("Unknown type tag " + tag);
        }
    }

    private byte[] readBytes() throws IOException {
        // A negative length throws NegativeArraySizeException; readFully throws EOFException if
        // the stream ends early.
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private HashMap<String, Object> readMap() throws IOException {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0, n = in.readInt(); i < n; i++) {
            // Keys are cast to String, so a key with any other tag fails with ClassCastException,
            // and a repeated key keeps its last value. The key is read before the value because
            // Java evaluates arguments left to right.
            map.put((String) readObject(), readObject());
        }
        return map;
    }
}
