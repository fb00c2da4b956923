/*
 * Runs one of two offer-dialog composables from MainActivityKt against a captured ShelfViewModel
 * and int key, choosing by the kind passed at construction.
 */
package app.lambdas;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.vm.ShelfViewModel;

import kotlin.jvm.functions.Function2;

// Composable callback on the view model; kind selects the offer dialog body.
public final class ModelLambda2 implements Function2 {
    public final int kind;
    public final ShelfViewModel model;
    public final int key;

    public ModelLambda2(ShelfViewModel shelfViewModel, int n, int kind) {
        this.kind = kind;

        this.model = shelfViewModel;
        this.key = n;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Both targets take the Composer and int, so they are cast before the switch. Kind 0 calls
        // incomingOfferDialog; every other kind, negatives included, calls
        // showIncomingOfferDialog.
        int kind = this.kind;
        Composer $composer1 = (Composer) first;
        int any = (Integer) second;
        switch (kind) {
            case 0: {
            return MainActivityKt.incomingOfferDialog(model, key, $composer1, any);
            }
            default: {
            return MainActivityKt.showIncomingOfferDialog(model, key, $composer1, any);
            }
        }
    }
}
