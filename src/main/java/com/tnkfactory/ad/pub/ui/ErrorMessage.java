/*
 * Returns a new StringBuilder already holding the prefix, ready for the caller to append more
 * text.
 */
package com.tnkfactory.ad.pub.ui;

public final class ErrorMessage {

    public static StringBuilder builderOf(String prefix) {
        return new StringBuilder().append(prefix);
    }
}
