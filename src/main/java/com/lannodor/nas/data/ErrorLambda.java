/*
 * Captures an Exception so a k_2 callback can later mark one item failed with it; kind 0 treats
 * the item as a DownloadJob for DownloadManager, and any other kind treats it as a Transfer for
 * NearbyTransfers.
 */
package com.lannodor.nas.data;

import y3.k_2;

public final class ErrorLambda implements k_2 {
    public final int kind;
    public final Exception error;

    public ErrorLambda(final Exception error, final int kind) {
        this.kind = kind;
        this.error = error;
    }

    @Override
    public final Object invoke(final Object item) {
        return switch (this.kind) {
            case 0 -> DownloadManager.markFailed(this.error, (DownloadJob)item);
            default -> NearbyTransfers.markFailed(this.error, (Transfer)item);
        };
    }
}
