/*
 * Input filter that XORs each byte it reads with the next byte of an RC4Cryptor.Stream keystream.
 * Every read goes through read(byte[],int,int), so the keystream advances exactly once per byte
 * delivered. mark/reset is reported as unsupported because rewinding the source would put it out
 * of step with the keystream.
 */
package com.tnkfactory.framework.crypto;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 읽는 바이트를 RC4 키스트림으로 복호화한다.
 */
public final class DecryptInputStream extends FilterInputStream {
    private final RC4Cryptor.Stream cipher;

    public DecryptInputStream(InputStream in, RC4Cryptor.Stream cipher) {
        super(in);
        this.cipher = cipher;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // The single-byte read goes through the array path to keep the keystream in order. It
        // masks the byte to return 0..255, and returns -1 only at end of stream.
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] data, int offset, int length) throws IOException {
        int n = in.read(data, offset, length);
        if (n > 0) {
            cipher.apply(data, offset, n);
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes still have to be decrypted to advance the keystream, so they are read into
        // a scratch buffer of at most 4096 bytes. One call may skip fewer than n bytes.
        byte[] buffer = new byte[(int) Math.min(n, 4096)];
        int read = read(buffer, 0, buffer.length);
        return Math.max(read, 0);
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
