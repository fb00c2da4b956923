package io.ktor.server.sessions;

import io.ktor.server.application.ApplicationCall;

import functions.Action1;
import functions.NullaryAction;

/**
 * Wraps one NullaryAction. e 0 and 1 go to CookieIdSessionBuilder, while 2 and any other value go
 * to HeaderIdSessionBuilder. The argument is always cast to ApplicationCall.
 */
public final class b_2 implements Action1 {
    public final int e;
    public final NullaryAction g;

    public b_2(NullaryAction nullaryAction, int i) {
        this.e = i;
        this.g = nullaryAction;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return CookieIdSessionBuilder.d(this.g, (ApplicationCall) obj);
            case 1:
                return CookieIdSessionBuilder.e(this.g, (ApplicationCall) obj);
            case 2:
                return HeaderIdSessionBuilder.e(this.g, (ApplicationCall) obj);
            default:
                return HeaderIdSessionBuilder.a(this.g, (ApplicationCall) obj);
        }
    }
}
