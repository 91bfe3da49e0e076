package com.tnkfactory.ad.pub.ui;

/**
 * 코드에 숨겨 둔 문자열의 복호화 자리. 여기서는 복호화하지 않고 받은 문자열을 그대로 돌려준다.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * This is the identity: the result is always the input, null included.
     */
    public static String decode(String text) {
        return text;
    }
}
