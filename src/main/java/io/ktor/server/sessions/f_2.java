package io.ktor.server.sessions;

import io.ktor.server.application.ApplicationCall;

import functions.Action1;

/**
 * g is an ApplicationCall when e is 0 and a SessionSerializerReflection otherwise. Only case 0
 * casts the argument.
 */
public final class f_2 implements Action1 {
    public final int e;
    public final Object g;

    public f_2(int i, Object obj) {
        this.e = i;
        this.g = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.e) {
            case 0:
                return SessionsKt$Sessions$2$2.a((ApplicationCall) this.g, (String) obj);
            default:
                return SessionSerializerReflection.b((SessionSerializerReflection) this.g, obj);
        }
    }
}
