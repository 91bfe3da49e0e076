/*
 * Output filter that XORs bytes with an RC4Cryptor.Stream keystream before passing them on. Both
 * write methods use the array path, which encrypts a copy. The caller's buffer is left unchanged,
 * and the keystream advances once per byte written.
 */
package com.tnkfactory.framework.crypto;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 쓰는 바이트를 RC4 키스트림으로 암호화한다.
 */
public final class EncryptOutputStream extends FilterOutputStream {
    private final RC4Cryptor.Stream cipher;

    public EncryptOutputStream(OutputStream out, RC4Cryptor.Stream cipher) {
        super(out);
        this.cipher = cipher;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        byte[] copy = new byte[length];
        System.arraycopy(data, offset, copy, 0, length);
        cipher.apply(copy, 0, length);
        out.write(copy, 0, length);
    }
}
