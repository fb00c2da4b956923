/*
 * Binds a view model, a payload and two e0_2 values for one of two composable bodies: the action
 * area of an incoming nearby offer, or a share-link dialog. The constructor overload fixes the
 * kind, and invoke forwards the captures with the caller's Composer and int.
 */
package app.lambdas;

import M.e0_2;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.data.NearbyTransfers;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import kotlin.jvm.functions.Function2;

// Composable body for an incoming offer (kind 0) or a share link dialog (kind 1).
public final class OfferLambda2 implements Function2 {
    public final int kind;
    public final e0_2 onAction;
    public final ShelfViewModel model;
    /**
     * Holds a NearbyTransfers.PendingOffer when kind is 0 and a link String when kind is 1; invoke
     * casts it to match.
     */
    public final Object payload;
    public final e0_2 onDismiss;

    public OfferLambda2(ShelfViewModel shelfViewModel, NearbyTransfers.PendingOffer pendingOffer, e0_2 screenState, e0_2 screenState2) {
        this.kind = 0;

        this.onAction = screenState;
        this.model = shelfViewModel;
        this.payload = pendingOffer;
        this.onDismiss = screenState2;
    }

    /**
     * The third and fourth parameters go to onAction and onDismiss as in the other constructor, so
     * both targets receive those values in the same fields.
     */
    public OfferLambda2(String link, ShelfViewModel shelfViewModel, e0_2 screenState, e0_2 screenState2) {
        this.kind = 1;

        this.payload = link;
        this.model = shelfViewModel;
        this.onAction = screenState;
        this.onDismiss = screenState2;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
        Composer $composer1 = (Composer) first;
        int any1 = (Integer) second;
        return MainActivityKt.incomingOfferActions(onAction, model, (NearbyTransfers.PendingOffer) payload, onDismiss, $composer1, any1);
            }
            default: {
                Composer $composer = (Composer) first;
                int any = (Integer) second;
                return FilesScreenKt.shareLinkDialogFor((String) payload, model, onAction, onDismiss, $composer, any);
            }
        }
    }
}
