package com.lannodor.nas.data;

import y3.a_2;

public final class ModelFactorySupplier implements a_2 {
    public final int kind;

    public ModelFactorySupplier(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> Received.State.receivedItemSerializer();
            case 1 -> Received.State.pendingUploadSerializer();
            case 2 -> ArchiveBody.pathsSerializer();
            case 3 -> BackupFile.settingsSerializer();
            case 4 -> BackupFile.usersSerializer();
            case 5 -> BackupFile.linksSerializer();
            case 6 -> BatchRenameBody.stringListSerializer();
            case 7 -> ChatBody.messageListSerializer();
            case 8 -> CopyBody.pathsSerializer();
            case 9 -> DevicesBody.deviceListSerializer();
            case 10 -> DiagBody.stringListSerializer();
            case 11 -> DiagNetwork.getUrlsSerializer();
            case 12 -> DiagNetwork.getHttpsSerializer();
            case 13 -> DiagNetwork.getInterfacesSerializer();
            case 14 -> DiagServer.certNamesSerializer();
            case 15 -> DownloadJob.segmentSerializer();
            case 16 -> DownloadsBody.jobSerializer();
            case 17 -> Drop.fileEntriesSerializer();
            case 18 -> DropsBody.dropsSerializer();
            case 19 -> FileListing.entriesSerializer();
            case 20 -> ItemsBody.itemsSerializer();
            case 21 -> LinksBody.linkListSerializer();
            case 22 -> LocationsBody.locationsSerializer();
            case 23 -> LsPrepare.filesSerializer();
            case 24 -> LsPrepareResult.filesSerializer();
            case 25 -> MoveBody.pathsSerializer();
            case 26 -> NearbyHttp.insecureClient();
            case 27 -> NearbyMessageBody.peersSerializer();
            case 28 -> NearbySendBody.peersSerializer();
            default -> NearbySendBody.pathsSerializer();
        };
    }
}
