package io.ktor.server.sessions;

import io.ktor.server.application.ApplicationCall;
import io.ktor.server.application.RouteScopedPluginBuilder;

import functions.Action1;

/**
 * Holds only a selector and no target. The argument type differs per case, so callers must pass
 * the type that matches e.
 */
public final class e_2 implements Action1 {
    public final int e;

    public e_2(int i) {
        this.e = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Cases 3 and 4 expect an Integer. The default branch (8 and above, or negative) expects a
        // String.
        switch (this.e) {
            case 0:
                return SessionsKt$Sessions$2$1.a((SessionProvider) obj);
            case 1:
                return CookieIdSessionBuilder.b((ApplicationCall) obj);
            case 2:
                return HeaderIdSessionBuilder.b((ApplicationCall) obj);
            case 3:
                return SessionTransportTransformerEncrypt.b((Integer) obj);
            case 4:
                return SessionTransportTransformerEncrypt.a((Integer) obj);
            case 5:
                return SessionsBuilderKt.b((HeaderSessionBuilder) obj);
            case 6:
                return SessionsBuilderKt.a((HeaderIdSessionBuilder) obj);
            case 7:
                return SessionsKt.a((RouteScopedPluginBuilder) obj);
            default:
                return StatefulSession.a((String) obj);
        }
    }
}
