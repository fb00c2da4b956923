package io.ktor.server.auth;

import io.ktor.server.http.content.StaticContentKt;

import java.util.List;

import functions.Action1;

public final class a_2 implements Action1 {
    public final int caseIndex;
    public final List items;

    public a_2(List items, int caseIndex) {
        this.caseIndex = caseIndex;
        this.items = items;
    }

    @Override
    public final Object invoke(Object value) {
        // Index 0 casts the argument to RouteAuthenticationConfig, while any other index passes it
        // uncast, together with items, to StaticContentKt.a.
        switch (this.caseIndex) {
            case 0:
                return AuthenticationInterceptorsKt.a(this.items, (RouteAuthenticationConfig) value);
            default:
                return StaticContentKt.a(this.items, value);
        }
    }
}
