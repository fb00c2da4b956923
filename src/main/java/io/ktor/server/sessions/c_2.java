package io.ktor.server.sessions;

import io.ktor.server.application.ApplicationCall;

import functions.Action1;

/**
 * Only e equal to 0 goes to CookieIdSessionBuilder. Every other value goes to
 * HeaderIdSessionBuilder.
 */
public final class c_2 implements Action1 {
    public final int e;
    public final Action1 g;

    public c_2(Action1 action1, int i) {
        this.e = i;
        this.g = action1;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return CookieIdSessionBuilder.f(this.g, (ApplicationCall) obj);
            default:
                return HeaderIdSessionBuilder.c(this.g, (ApplicationCall) obj);
        }
    }
}
