package io.ktor.server.routing;

import functions.NullaryAction;

/**
 * Deferred call bound to one RoutingCall; e is fixed when it is built.
 */
public final class a_2 implements NullaryAction {
    public final int e;
    public final RoutingCall g;

    public a_2(RoutingCall call, int i) {
        this.e = i;
        this.g = call;
    }

    @Override
    public final Object invoke() {
        // Only 0 calls b. Every other value of e, including negatives, calls a.
        switch (this.e) {
            case 0:
                return RoutingCall.b(this.g);
            default:
                return RoutingCall.a(this.g);
        }
    }
}
