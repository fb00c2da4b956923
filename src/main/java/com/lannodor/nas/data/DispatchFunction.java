package com.lannodor.nas.data;

import java.io.File;
import java.util.Map;

import j5.g_2;

import y3.k_2;

public final class DispatchFunction implements k_2 {
    public final int kind;

    public DispatchFunction(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object value) {
        return switch (this.kind) {
            case 0 -> FileRepository$stat$2.hexByte((Byte)value);
            case 1 -> Settings$clearAll$2.formatHexByte((Byte)value);
            case 2 -> Settings$fingerprint$2$1.toHex((Byte)value);
            case 3 -> AuthStore.formatHexByte((Byte)value);
            case 4 -> AuthStore.buildJson((g_2)value);
            case 5 -> AuthStore.isExpired((Map.Entry)value);
            case 6 -> Backup.buildJson((g_2)value);
            case 7 -> ChatRoom.configureJson((g_2)value);
            case 8 -> DownloadManager.pauseJob((DownloadJob)value);
            case 9 -> DownloadManager.configureJson((g_2)value);
            case 10 -> DownloadManager.resumeJob((DownloadJob)value);
            case 11 -> DownloadManager.cancelJob((DownloadJob)value);
            case 12 -> FileRepository.isRegularFile((File)value);
            case 13 -> Links.createJson((g_2)value);
            case 14 -> Links.toHex((Byte)value);
            case 15 -> NearbyDiscovery.configureJson((g_2)value);
            case 16 -> NearbyTransfers.configureJson((g_2)value);
            case 17 -> NearbyTransfers.markCancelled((Transfer)value);
            case 18 -> NearbyTransfers.toHexByte((Byte)value);
            case 19 -> NearbyTransfers.clampDone((Transfer)value);
            case 20 -> NearbyTransfers.markReceivedAll((Transfer)value);
            case 21 -> NearbyTransfers.markNeedsPin((Transfer)value);
            case 22 -> NearbyTransfers.markDeclined((Transfer)value);
            case 23 -> NearbyTransfers.markDone((Transfer)value);
            case 24 -> NearbyTransfers.markActive((Transfer)value);
            case 25 -> Received.configureJson((g_2)value);
            case 26 -> UploadSessions.configureJson((g_2)value);
            default -> UploadSessions.hexByte((Byte)value);
        };
    }
}
