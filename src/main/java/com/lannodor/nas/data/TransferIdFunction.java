package com.lannodor.nas.data;

import y3.k_2;

public final class TransferIdFunction implements k_2 {
    public final int kind;
    public final int transferId;

    public TransferIdFunction(final int transferId, final int kind) {
        this.kind = kind;
        this.transferId = transferId;
    }

    @Override
    public final Object invoke(final Object value) {
        return switch (this.kind) {
            case 0 -> NearbyTransfers.addDoneCount(this.transferId, (Transfer)value);
            default -> NearbyTransfers.markDeclinedCount(this.transferId, (Transfer)value);
        };
    }
}
