/*
 * Deferred a_2 supplier holding one untyped target; on invoke, kind 0 casts it to File and opens a
 * NearbyTransfers stream, while any other kind casts it to Settings and computes its blocking
 * fingerprint.
 */
package com.lannodor.nas.data;

import java.io.File;

import y3.a_2;

public final class ValueSupplier implements a_2 {
    public final int kind;
    /**
     * The target's real type must match kind, or the cast in invoke throws ClassCastException.
     */
    public final Object target;

    public ValueSupplier(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> NearbyTransfers.openFileStream((File)this.target);
            default -> Settings.blockingFingerprint((Settings)this.target);
        };
    }
}
