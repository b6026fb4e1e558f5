/*
 * Holds TLS, X509 and BKS keystore names and passwords as constants; getSSLCertifcation ignores
 * its context and always returns null, so callers must handle a null socket factory.
 */
package com.belverio.pinba.utils;

import android.content.Context;

import javax.net.ssl.SSLSocketFactory;

public class SSLUtils {
    private static final String PROTOCOL_TYPE = "TLS";
    private static final String CERTIFICATE_FORMAT = "X509";
    private static final String KEYSTORE_TYPE = "BKS";
    private static final String TRUSTSTORE_PUB_KEY = "truststore.bks";
    private static final String CLIENT_PRI_KEY = "client.bks";
    private static final String TRUSTSTORE_BKS_PASSWORD = "<TRUSTSTORE_BKS_PASSWORD>";//公钥密码
    private static final String CLIENT_BKS_PASSWORD = "<CLIENT_BKS_PASSWORD>";//客户端证书密码

    public static SSLSocketFactory getSSLCertifcation(Context context) {
        return null;
    }
}
