/*
 * Part of the stand-in Tnk ad server: the server's side of the Tnk SDK's RPC framing (RpcClient):
 * a body is RC4 (the SDK's key) over Deflate over ObjectWriter's format: version 3, the header
 * pairs, then the blocks.
 */
package com.solterio.stubs;

import com.tnkfactory.ad.pub.tracking.ObjectReader;
import com.tnkfactory.ad.pub.tracking.ObjectWriter;
import com.tnkfactory.ad.pub.tracking.RpcClient;
import com.tnkfactory.framework.crypto.DecryptInputStream;
import com.tnkfactory.framework.crypto.EncryptOutputStream;
import com.tnkfactory.framework.crypto.RC4Cryptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class TnkRpc {
    /** One call: its headers (t type, m method, a app key, ...) and its blocks (session, then the args). */
    public static final class Call {
        public final Map<String, Object> headers = new HashMap<>();
        public final List<Object> blocks = new ArrayList<>();
    }

    private TnkRpc() {
    }

    public static Call read(byte[] body) throws IOException {
        Call call = new Call();
        ObjectReader reader = new ObjectReader(new InflaterInputStream(
                new DecryptInputStream(new ByteArrayInputStream(body), new RC4Cryptor(RpcClient.key).init())));
        if (reader.readUnsignedShort() != 3) {
            throw new IOException("version");
        }
        for (int i = 0, n = reader.readUnsignedShort(); i < n; i++) {
            call.headers.put(reader.readUTF(), reader.readObject());
        }
        for (int i = 0, n = reader.readUnsignedShort(); i < n; i++) {
            call.blocks.add(reader.readObject());
        }
        return call;
    }

    /** A reply: p is 1, or 11 for an error whose block is its message. */
    public static byte[] write(int p, Object block) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = new DeflaterOutputStream(new EncryptOutputStream(bytes, new RC4Cryptor(RpcClient.key).init()))) {
            ObjectWriter writer = new ObjectWriter(out);
            writer.writeShort(3);
            writer.writeShort(1);
            writer.writeUTF("p");
            writer.writeObject(p);
            writer.writeShort(1);
            writer.writeObject(block);
        }
        return bytes.toByteArray();
    }
}
