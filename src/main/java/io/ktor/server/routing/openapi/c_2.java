package io.ktor.server.routing.openapi;

import io.ktor.openapi.Operation;
import io.ktor.openapi.Parameter;
import io.ktor.openapi.Parameters;
import io.ktor.server.routing.RouteSelector;

import functions.Action1;

/**
 * Callback bound to one RouteSelector. e picks the OpenApiRoutesKt function and the builder type
 * it expects.
 */
public final class c_2 implements Action1 {
    public final int e;
    public final RouteSelector g;

    public c_2(RouteSelector routeSelector, int i) {
        this.e = i;
        this.g = routeSelector;
    }

    @Override
    public final Object invoke(Object obj) {
        // Cases 0, 3 and 5 take a Parameters.Builder, and 1 and 2 take an Operation.Builder. Case
        // 4 and the default take a Parameter.Builder. Any other argument type throws
        // ClassCastException.
        switch (this.e) {
            case 0:
                return OpenApiRoutesKt.w(this.g, (Parameters.Builder) obj);
            case 1:
                return OpenApiRoutesKt.r(this.g, (Operation.Builder) obj);
            case 2:
                return OpenApiRoutesKt.g(this.g, (Operation.Builder) obj);
            case 3:
                return OpenApiRoutesKt.t(this.g, (Parameters.Builder) obj);
            case 4:
                return OpenApiRoutesKt.D(this.g, (Parameter.Builder) obj);
            case 5:
                return OpenApiRoutesKt.z(this.g, (Parameters.Builder) obj);
            default:
                return OpenApiRoutesKt.b(this.g, (Parameter.Builder) obj);
        }
    }
}
