package com.lannodor.nas.data;

import y3.a_2;

public final class BodyFactorySupplier implements a_2 {
    public final int kind;

    public BodyFactorySupplier(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> NetworkInfo.dnsSerializer();
            case 1 -> NetworkInfo.interfacesSerializer();
            case 2 -> NetworkInfo.urlsSerializer();
            case 3 -> NewDropBody.createPathsSerializer();
            case 4 -> PathsBody.stringListSerializer();
            case 5 -> PeersBody.peerListSerializer();
            case 6 -> PendingUpload.filesSerializer();
            case 7 -> ReceivedBody.receivedItemsSerializer();
            case 8 -> ReceivedBody.pendingUploadsSerializer();
            case 9 -> ReceivedItem.fileEntriesSerializer();
            case 10 -> RestoredBody.stringListSerializer();
            case 11 -> SavedBody.stringListSerializer();
            case 12 -> SearchBody.resultsSerializer();
            case 13 -> ServerInfo.featureListSerializer();
            case 14 -> ServerInfo.urlListSerializer();
            case 15 -> SessionsBody.sessionListSerializer();
            case 16 -> SignalsBody.signalListSerializer();
            case 17 -> Transfer.namesSerializer();
            case 18 -> Transfer.pathsSerializer();
            case 19 -> TransfersBody.transfersSerializer();
            case 20 -> UploadSessions.Meta.createChildSerializers();
            case 21 -> UploadSessions.UploadInfo.createChildSerializers();
            default -> UsersBody.userListSerializer();
        };
    }
}
