package io.ktor.server.sessions;

import functions.NullaryAction;

/**
 * g must match e: BaseTimeoutCache for 0, CookieIdSessionBuilder for 1, CookieSessionBuilder for
 * 2, HeaderIdSessionBuilder for 3, ReferenceCache otherwise.
 */
public final class a_2 implements NullaryAction {
    public final int e;
    public final Object g;

    public a_2(int i, Object obj) {
        this.e = i;
        this.g = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.e) {
            case 0:
                return BaseTimeoutCache.a((BaseTimeoutCache) this.g);
            case 1:
                return CookieIdSessionBuilder.c((CookieIdSessionBuilder) this.g);
            case 2:
                return CookieSessionBuilder.a((CookieSessionBuilder) this.g);
            case 3:
                return HeaderIdSessionBuilder.d((HeaderIdSessionBuilder) this.g);
            default:
                return ReferenceCache.a((ReferenceCache) this.g);
        }
    }
}
