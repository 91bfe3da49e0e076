/*
 * RC4 cipher. The constructor clones the key, and each init() runs the key schedule again to give
 * a fresh Stream at keystream position zero. Encryption and decryption are the same XOR, so a
 * writer and a reader stay in step only if each has its own Stream and both process the same bytes
 * in the same order.
 */
package com.tnkfactory.framework.crypto;

/**
 * RC4. init() 마다 키로 새 키스트림을 만든다 (방향마다 하나).
 */
public final class RC4Cryptor {
    private final byte[] key;

    public RC4Cryptor(byte[] key) {
        // Because of the clone, later changes to the caller's array do not affect streams made
        // afterwards. An empty key makes n % key.length throw ArithmeticException in Stream.
        this.key = key.clone();
    }

    public Stream init() {
        return new Stream(key);
    }

    /** 키스트림: 바이트마다 다음 키 바이트와 XOR 한다. */
    public static final class Stream {
        private final int[] s = new int[256];
        private int i, j;

        Stream(byte[] key) {
            for (int n = 0; n < 256; n++) {
                s[n] = n;
            }
            // The key schedule repeats the key cyclically over 256 steps, so a 16-byte key is used
            // 16 times.
            for (int n = 0, m = 0; n < 256; n++) {
                m = (m + s[n] + (key[n % key.length] & 0xff)) & 0xff;
                int t = s[n];
                s[n] = s[m];
                s[m] = t;
            }
        }

        /**
         * i, j and s persist between calls, so splitting data across several apply calls gives the
         * same output as one call over all of it.
         */
        public void apply(byte[] data, int offset, int length) {
            for (int n = offset; n < offset + length; n++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                data[n] ^= (byte) s[(s[i] + s[j]) & 0xff];
            }
        }
    }
}
