/*
 * SSLSocketFactory wrapper that makes sockets from a TLS context set up with defaults, then limits
 * each SSL socket's enabled protocols to TLS 1.1 and 1.2. Every createSocket overload calls the
 * inner factory and passes the result through enableTls, while the cipher-suite queries are
 * forwarded unchanged.
 */
package com.tnkfactory.ad.pub.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS v1.2 설정 보정용 Socket Factory
 */
public final class Tls12SocketFactory extends SSLSocketFactory {

    public SSLSocketFactory delegate;

    public Tls12SocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null arguments make the context use the platform's default key managers, trust managers
        // and random source.
        sslContext.init(null, null, null);
        delegate = sslContext.getSocketFactory();
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    public final Socket enableTls(Socket socket) {
        // Null sockets and sockets that are not SSL sockets are returned unchanged.
        if (socket != null && socket instanceof SSLSocket) {
            // Replaces the whole enabled list, so any other protocol the delegate had enabled is
            // turned off; setEnabledProtocols throws IllegalArgumentException if the platform does
            // not support one of these names.
            String[] protocols = {"TLSv1.1", "TLSv1.2"};
            ((SSLSocket) socket).setEnabledProtocols(protocols);
        }
        return socket;
    }

    @Override
    public final Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the SSL
        // socket also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }
}
