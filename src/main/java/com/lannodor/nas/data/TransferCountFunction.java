package com.lannodor.nas.data;

import y3.k_2;

public final class TransferCountFunction implements k_2 {
    public final int kind;
    public final int count;

    public TransferCountFunction(final int count, final int kind) {
        this.kind = kind;
        this.count = count;
    }

    @Override
    public final Object invoke(final Object value) {
        return switch (this.kind) {
            case 0 -> NearbyTransfers.addDoneCount(this.count, (Transfer)value);
            default -> NearbyTransfers.markDeclinedCount(this.count, (Transfer)value);
        };
    }
}
