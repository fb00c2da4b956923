package io.ktor.server.auth;

import io.ktor.server.routing.Routing;
import io.ktor.server.sessions.SessionsConfig;

import functions.Action1;

public final class b_2 implements Action1 {
    public final int caseIndex;
    public final AuthenticationScheme scheme;

    public b_2(AuthenticationScheme scheme, int caseIndex) {
        this.caseIndex = caseIndex;
        this.scheme = scheme;
    }

    @Override
    public final Object invoke(Object value) {
        // The expected argument type depends on the index: AuthenticationConfig for 0, Routing for
        // 1, and SessionsConfig for any other value. A mismatched argument throws
        // ClassCastException.
        switch (this.caseIndex) {
            case 0:
                return AuthenticationScheme.b(this.scheme, (AuthenticationConfig) value);
            case 1:
                return SessionAuthenticationSchemeKt.b(this.scheme, (Routing) value);
            default:
                return SessionAuthenticationSchemeKt.a(this.scheme, (SessionsConfig) value);
        }
    }
}
