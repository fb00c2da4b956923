package com.lannodor.nas.server;

import java.io.File;

import y3.k_2;

public final class SessionFunction implements k_2 {
    public final int kind;

    public SessionFunction(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object value) {
        return switch (this.kind) {
            case 0 -> FtpServer.Session.formatListLine((File)value);
            case 1 -> FtpServer.Session.formatNameLine((File)value);
            case 2 -> ShelfServer$module$4$14$33$1.safeFileName((String)value);
            default -> TransferNotifier.itemSizeLabel((TransferNotifier.Item)value);
        };
    }
}
