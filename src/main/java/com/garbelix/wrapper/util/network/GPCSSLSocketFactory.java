/*
 * SSLSocketFactory that wraps a TLS context built from the given trust managers and, on every
 * socket it creates, limits the enabled protocols to TLS 1.2, 1.1 and 1.0. Each createSocket
 * overload delegates to the wrapped factory with the same arguments and then passes the result
 * through one protocol step. Cipher suite queries are passed straight through.
 */
package com.garbelix.wrapper.util.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * SSLSocketFactory implement, support setting the TLS protocol version
 **/

public class GPCSSLSocketFactory extends SSLSocketFactory {
    private SSLSocketFactory sslSocketFactory;

    public GPCSSLSocketFactory(TrustManager[] trustManagers)
            throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and null randomness lets the
        // context use its default source.
        context.init(null, trustManagers, null);
        this.sslSocketFactory = context.getSocketFactory();
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return sslSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return sslSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over the already connected socket s; autoClose decides whether closing the
        // TLS socket also closes s.
        Socket result= this.sslSocketFactory.createSocket(s, host, port, autoClose);
        return enableTLSOnSocket(result);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket result= this.sslSocketFactory.createSocket(host, port);
        return enableTLSOnSocket(result);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException, UnknownHostException {
        Socket result=this.sslSocketFactory.createSocket(host, port, localHost, localPort);
        return enableTLSOnSocket(result);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket result=this.sslSocketFactory.createSocket(host, port);
        return enableTLSOnSocket(result);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        Socket result=this.sslSocketFactory.createSocket(address, port, localAddress, localPort);
        return enableTLSOnSocket(result);
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket result=this.sslSocketFactory.createSocket();
        return enableTLSOnSocket(result);
    }

    /**
     * Protocols are set before any I/O, and the handshake starts only on first I/O or
     * startHandshake, so the limit applies to it; a protocol the platform lacks makes
     * setEnabledProtocols throw IllegalArgumentException.
     */
    private Socket enableTLSOnSocket(Socket socket) {
        ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.2","TLSv1.1","TLSv1"});
        return socket;
    }
}
