/*
 * Builds an SSLSocketFactory for mutual TLS: a PKCS12 client key store supplies the key managers
 * that present the client certificate, and the given X.509 CA certificates form an in-memory trust
 * store used to verify the server. Any exception along the way is rethrown wrapped in a
 * RuntimeException.
 */
package com.ralvalor.activatechip.https;

import java.io.InputStream;
import java.security.*;
import java.security.cert.*;

import javax.net.ssl.*;

/**
 * https证书工具类
 */
public class HttpsUtils {

    /**
     * 双向认证
     * @param certificates CA证书
     * @param p12File 客户端证书
     * @param password p12文件密码
     */
    public static SSLSocketFactory getSslSocketFactory(InputStream[] certificates, InputStream p12File, String password) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(p12File, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("PKIX");
            kmf.init(store, password.toCharArray());

            store = KeyStore.getInstance("PKCS12");
            // Loading with null creates an empty key store, which must happen before certificate
            // entries can be added.
            store.load(null);
            for (int i = 0; i < certificates.length; i++) {
                // Aliases are the array indexes ("0", "1", ...), so each CA certificate gets its
                // own entry.
                store.setCertificateEntry("" + i, CertificateFactory.getInstance("X.509").generateCertificate(certificates[i]));
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
            tmf.init(store);

            SSLContext context = SSLContext.getInstance("TLS");
            // A null SecureRandom makes the context use its default randomness source.
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
