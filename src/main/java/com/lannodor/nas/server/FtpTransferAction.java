package com.lannodor.nas.server;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import y3.k_2;

public final class FtpTransferAction implements k_2 {
    public final int kind;
    public final File file;
    public final long position;

    public FtpTransferAction(final File file, final long position, final int kind) {
        this.kind = kind;
        this.file = file;
        this.position = position;
    }

    @Override
    public final Object invoke(final Object stream) {
        return switch (this.kind) {
            case 0 -> FtpServer.Session.sendFile(this.file, this.position, (OutputStream)stream);
            default -> FtpServer.Session.receiveFile(this.file, this.position, (InputStream)stream);
        };
    }
}
