package io.ktor.server.sessions;

import functions.BiAction;

/**
 * Both arguments must be Strings, otherwise invoke throws ClassCastException.
 */
public final class d_2 implements BiAction {
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return SessionSerializerReflection.a((String) obj, (String) obj2);
    }
}
