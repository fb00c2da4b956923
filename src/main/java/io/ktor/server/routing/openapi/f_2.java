package io.ktor.server.routing.openapi;

import io.ktor.openapi.Operation;
import io.ktor.openapi.Security;
import io.ktor.server.auth.AuthenticationRouteSelector;
import io.ktor.server.auth.AuthenticationStrategy;

import java.util.Map;

import functions.Action1;

/**
 * Carries strategy, selector and map into one of two OpenApiRoutesKt calls. e 0 expects a
 * Security.Builder and any other value an Operation.Builder.
 */
public final class f_2 implements Action1 {
    public final int e;
    public final AuthenticationRouteSelector h;
    public final AuthenticationStrategy g;
    public final Map i;

    /**
     * The parameter order differs from the field order: strategy goes to g and the selector to h.
     */
    public f_2(AuthenticationStrategy strategy, AuthenticationRouteSelector authenticationRouteSelector, Map map, int i) {
        this.e = i;
        this.g = strategy;
        this.h = authenticationRouteSelector;
        this.i = map;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return OpenApiRoutesKt.v(this.g, this.h, this.i, (Security.Builder) obj);
            default:
                Operation.Builder builder = (Operation.Builder) obj;
                return OpenApiRoutesKt.f(this.g, this.h, this.i, builder);
        }
    }
}
