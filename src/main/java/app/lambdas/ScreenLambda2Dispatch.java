/*
 * Routes sixteen composable bodies across the main, about, chat, files, nearby, other, pro and
 * quick-share screens through one Function2. Each instance captures an item, an extra value, a
 * callback and an int key. invoke casts these to the types the selected target needs and forwards
 * them with the caller's Composer and int. The two constructors differ only in which field
 * receives which argument, so a caller must pick the overload whose slot order matches its kind's
 * target.
 */
package app.lambdas;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.billing.ProFeature;
import com.lannodor.nas.data.FileEntry;
import com.lannodor.nas.data.ReceivedItem;
import com.lannodor.nas.data.Transfer;
import com.lannodor.nas.data.UserRecord;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.ProScreenKt;
import com.lannodor.nas.ui.screens.QuickShareKt;
import com.lannodor.nas.vm.QuickShare;
import com.lannodor.nas.vm.ShelfViewModel;

import java.io.File;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.MutableStateFlow;

// Composable lambda over three captured values and a key; kind selects the target.
public final class ScreenLambda2Dispatch implements Function2 {
    /**
     * Values 0 to 14 choose a specific case; any other value, negatives included, calls
     * replayShareIntoDialog.
     */
    public final int kind;
    public final Object item;
    public final Object extra;
    public final Object callback;
    public final int key;

    /**
     * Stores the arguments in declaration order: item, then extra, then callback.
     */
    public ScreenLambda2Dispatch(Object item, Object extra, Object callback, int key, int kind) {
        this.kind = kind;

        this.item = item;
        this.extra = extra;
        this.callback = callback;
        this.key = key;
    }

    /**
     * Swaps the last two slots relative to the parameter list: action lands in callback and
     * binding lands in extra. With kind 6, for example, transferRow receives action as its second
     * argument and binding as its third, because that case reads callback before extra.
     */
    public ScreenLambda2Dispatch(Object item, Function0 action, kotlin.Function binding, int key, int kind) {
        this.kind = kind;

        this.item = item;
        this.callback = action;
        this.extra = binding;
        this.key = key;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // The order in which extra and callback are passed varies by case: kinds 1, 6, 8, 10, 11
        // and 12 pass callback before extra, and the rest pass extra first.
        switch (kind) {
            case 0: {
        // Case 0 names its casts locally: extra is the server-state flow and callback is the
        // open-files action, passed to shell in that order.
        ShelfViewModel it = (ShelfViewModel) item;
        Function0 onOpenFiles = (Function0) callback;
        MutableStateFlow _serverState = (MutableStateFlow) extra;
        int N2 = key;
        Composer $composer16 = (Composer) first;
        int any16 = (Integer) second;
        return MainActivityKt.shell(it, _serverState, onOpenFiles, N2, $composer16, any16);
            }
            case 1: {
        Composer $composer1 = (Composer) first;
        int any1 = (Integer) second;
        return AboutScreenKt.updateAboutScreen((ShelfViewModel) item, (Function0) callback, (Function0) extra, key, $composer1, any1);
            }
            case 2: {
        Composer $composer2 = (Composer) first;
        int any2 = (Integer) second;
        return ChatScreenKt.invokeClipCard((String) item, (y3.k_2) extra, (y3.k_2) callback, key, $composer2, any2);
            }
            case 3: {
        Composer $composer3 = (Composer) first;
        int any3 = (Integer) second;
        return FilesScreenKt.showShareLinkDialog((ShelfViewModel) item, (String) extra, (Function0) callback, key, $composer3, any3);
            }
            case 4: {
        Composer $composer4 = (Composer) first;
        int any4 = (Integer) second;
        return FilesScreenKt.breadcrumbs((String) item, (List) extra, (y3.k_2) callback, key, $composer4, any4);
            }
            case 5: {
        Composer $composer5 = (Composer) first;
        int any5 = (Integer) second;
        return FilesScreenKt.previewBodyFor((FileEntry) item, (File) extra, (Function0) callback, key, $composer5, any5);
            }
            case 6: {
        Composer $composer6 = (Composer) first;
        int any6 = (Integer) second;
        return NearbyScreenKt.transferRow((Transfer) item, (Function0) callback, (Function0) extra, key, $composer6, any6);
            }
            case 7: {
        Composer $composer7 = (Composer) first;
        int any7 = (Integer) second;
        return NearbyScreenKt.ReceiveQrSheet2((String) item, (String) extra, (Function0) callback, key, $composer7, any7);
            }
            case 8: {
        Composer $composer8 = (Composer) first;
        int any8 = (Integer) second;
        return NearbyScreenKt.receivedRow((ReceivedItem) item, (Function0) callback, (Function0) extra, key, $composer8, any8);
            }
            case 9: {
        Composer $composer9 = (Composer) first;
        int any9 = (Integer) second;
        // Kind 9 casts both extra and callback to String, so an instance built for it holds no
        // function in the callback field.
        return NearbyScreenKt.wayRow((androidx.compose.ui.graphics.vector.ImageVector) item, (String) extra, (String) callback, key, $composer9, any9);
            }
            case 10: {
        Composer $composer10 = (Composer) first;
        int any10 = (Integer) second;
        return NearbyScreenKt.peerPickerDialog((List) item, (Function0) callback, (y3.k_2) extra, key, $composer10, any10);
            }
            case 11: {
        Composer $composer11 = (Composer) first;
        int any11 = (Integer) second;
        return NearbyScreenKt.shelfPickerSheet((ShelfViewModel) item, (Function0) callback, (y3.k_2) extra, key, $composer11, any11);
            }
            case 12: {
        Composer $composer12 = (Composer) first;
        int any12 = (Integer) second;
        // Kind 12 expects a three-argument Function3 in extra rather than a Function0.
        return OtherScreensKt.showUserDialog((UserRecord) item, (Function0) callback, (Function3) extra, key, $composer12, any12);
            }
            case 13: {
        Composer $composer13 = (Composer) first;
        int any13 = (Integer) second;
        return ProScreenKt.proFeatureRow((ShelfViewModel) item, (ProFeature) extra, (Function0) callback, key, $composer13, any13);
            }
            case 14: {
        Composer $composer14 = (Composer) first;
        int any14 = (Integer) second;
        return QuickShareKt.replayQuickShareSheet((ShelfViewModel) item, (QuickShare) extra, (Function0) callback, key, $composer14, any14);
            }
            // Also reached by kind 15 and by any out-of-range value; in that case extra must hold
            // a List.
            default: {
        Composer $composer15 = (Composer) first;
        int any15 = (Integer) second;
        return QuickShareKt.replayShareIntoDialog((ShelfViewModel) item, (List) extra, (Function0) callback, key, $composer15, any15);
            }
        }
    }
}
