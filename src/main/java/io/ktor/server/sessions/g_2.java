package io.ktor.server.sessions;

import java.lang.ref.ReferenceQueue;

import functions.ComposableRowFunction;

/**
 * The third argument must be a ReferenceQueue. The first two pass through uncast.
 */
public final class g_2 implements ComposableRowFunction {
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return SoftReferenceCache.b(obj, obj2, (ReferenceQueue) obj3);
    }
}
