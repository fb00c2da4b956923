/*
 * HostnameVerifier whose verify result is whatever NearbyHttp.acceptAnyHost returns for the same
 * hostname and session.
 */
package com.lannodor.nas.data;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class NearbyHostnameVerifier implements HostnameVerifier {
    @Override
    public final boolean verify(final String hostname, final SSLSession session) {
        return NearbyHttp.acceptAnyHost(hostname, session);
    }
}
