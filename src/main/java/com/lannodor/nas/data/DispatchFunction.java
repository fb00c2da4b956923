/*
 * One-argument k_2 callback that routes a value to a download or nearby-transfer action chosen by
 * kind, casting the value to the type that action takes.
 */
package com.lannodor.nas.data;

import y3.k_2;

public final class DispatchFunction implements k_2 {
    public final int kind;

    public DispatchFunction(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object value) {
        return switch (this.kind) {
            case 8 -> DownloadManager.pauseJob((DownloadJob)value);
            case 10 -> DownloadManager.resumeJob((DownloadJob)value);
            // Every kind other than 8 or 10, such as 0 or 9, treats the value as a Transfer, so a
            // DownloadJob passed here throws ClassCastException.
            default -> NearbyTransfers.markNeedsPin((Transfer)value);
        };
    }
}
