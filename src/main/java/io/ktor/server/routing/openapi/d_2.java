package io.ktor.server.routing.openapi;

import io.ktor.openapi.Operation;
import io.ktor.server.routing.HttpHeaderRouteSelector;
import io.ktor.server.routing.Route;

import functions.Action1;

/**
 * g holds an HttpHeaderRouteSelector when e is 0 and an OperationMapping otherwise. It is only
 * cast on invoke, so a mismatch fails there.
 */
public final class d_2 implements Action1 {
    public final int e;
    public final Object g;

    public d_2(int i, Object obj) {
        this.e = i;
        this.g = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return OpenApiRoutesKt.p((HttpHeaderRouteSelector) this.g, (Operation.Builder) obj);
            default:
                return OpenApiRoutesKt.a((OperationMapping) this.g, (Route) obj);
        }
    }
}
