/*
 * Table of rows, each a HashMap from name to value; the named getters and set work on the first
 * row only. add stores a copy of a row, while get(int), iteration and getRowAsVo hand out the live
 * row maps, so changes made through them affect this table. The typed getters accept numbers or
 * numeric strings and fall back to a default otherwise. ObjectWriter serializes the whole table
 * row by row.
 */
package com.tnkfactory.framework.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 행(Map)들의 표. 이름으로 읽고 쓰는 값은 첫 행의 값이다.
 */
public class ValueObject implements Iterable<HashMap<String, Object>> {
    private final List<HashMap<String, Object>> rows = new ArrayList<>();

    public int size() {
        return rows.size();
    }

    public void add(Map<String, ?> row) {
        // A null row is stored as an empty map, so row indices stay aligned with the calls to add.
        rows.add(row == null ? new HashMap<>() : new HashMap<>(row));
    }

    public void set(String key, Object value) {
        // set on an empty table creates the first row, and it never touches any row after index 0.
        if (rows.isEmpty()) {
            rows.add(new HashMap<>());
        }
        rows.get(0).put(key, value);
    }

    public HashMap<String, Object> get(int index) {
        return rows.get(index);
    }

    public Object get(String key) {
        return rows.isEmpty() ? null : rows.get(0).get(key);
    }

    /**
     * The new table shares the row map rather than copying it. An index out of range throws
     * IndexOutOfBoundsException from the list.
     */
    public ValueObject getRowAsVo(int index) {
        ValueObject row = new ValueObject();
        row.rows.add(rows.get(index));
        return row;
    }

    @Override
    public Iterator<HashMap<String, Object>> iterator() {
        return rows.iterator();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * Strings are parsed as double and then narrowed, so "3.9" gives 3, and "1e10" saturates to
     * Integer.MAX_VALUE.
     */
    public int getInt(String key, int defaultValue) {
        Number number = number(get(key));
        return number == null ? defaultValue : number.intValue();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Strings pass through double, so large values lose precision: "9007199254740993" comes back
     * as 9007199254740992.
     */
    public long getLong(String key, long defaultValue) {
        Number number = number(get(key));
        return number == null ? defaultValue : number.longValue();
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float defaultValue) {
        Number number = number(get(key));
        return number == null ? defaultValue : number.floatValue();
    }

    /** 숫자나 숫자 문자열이면 그 값, 아니면 null */
    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                // The value is trimmed first, so " 42 " parses. Double.valueOf also accepts "NaN"
                // and "Infinity".
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
