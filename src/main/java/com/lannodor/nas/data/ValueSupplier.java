package com.lannodor.nas.data;

import java.io.File;

import y3.a_2;

public final class ValueSupplier implements a_2 {
    public final int kind;
    public final Object file;

    public ValueSupplier(final int kind, final Object file) {
        this.kind = kind;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> NearbyTransfers.openFileStream((File)this.file);
            default -> Settings.blockingFingerprint((Settings)this.file);
        };
    }
}
