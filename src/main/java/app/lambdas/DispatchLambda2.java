/*
 * Serves as one Function2 type for ten different composable or callback bodies across the main
 * activity, files, nearby and permissions screens. The constructor stores a kind and two untyped
 * captures. invoke casts those captures to the types the chosen target expects and forwards them
 * along with the two call arguments. Because the captures are held as Object, a kind paired with
 * captures of the wrong types fails only at invoke time, with ClassCastException.
 */
package app.lambdas;

import androidx.compose.material3.ColorScheme;

import M.a1_2;
import M.e0_2;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.data.NearbyTransfers;
import com.lannodor.nas.data.Peer;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import io.ktor.server.application.ApplicationCall;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Two-argument lambda over two captured values; kind selects the target.
public final class DispatchLambda2 implements Function2 {
    /**
     * Values 0 through 9 select a target; any other value makes invoke return null without calling
     * anything.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public DispatchLambda2(int kind, Object first, Object second) {
        this.kind = kind;

        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Kinds 0 and 2 through 9 expect a Composer and an int as arguments, while kind 1 expects
        // a String path and an int, so what the caller passes depends on the kind.
        switch (kind) {
            case 0: {
        Composer $composer = (Composer) first;
        int any = (Integer) second;
        return MainActivityKt.offerDismissButton((ShelfViewModel) this.first, (NearbyTransfers.PendingOffer) this.second, $composer, any);
            }
            case 1: {
        // This case receives no Composer; the path and the int go straight to onDeleteRequested
        // after the two captures.
        String path = (String) first;
        int any1 = (Integer) second;
        return FilesScreenKt.onDeleteRequested((ShelfViewModel) this.first, (e0_2) this.second, path, any1);
            }
            case 2: {
        Composer $composer2 = (Composer) first;
        int any2 = (Integer) second;
        return FilesScreenKt.BatchRenameContent((e0_2) this.first, (e0_2) this.second, $composer2, any2);
            }
            case 3: {
        Composer $composer3 = (Composer) first;
        int any3 = (Integer) second;
        return FilesScreenKt.shareLinkDialog((Function0) this.first, (e0_2) this.second, $composer3, any3);
            }
            case 4: {
        Composer $composer4 = (Composer) first;
        int any4 = (Integer) second;
        return FilesScreenKt.quickActionsRow((e0_2) this.first, (a1_2) this.second, $composer4, any4);
            }
            case 5: {
        Composer $composer5 = (Composer) first;
        int any5 = (Integer) second;
        return FilesScreenKt.batchNameInput((String) this.first, (a1_2) this.second, $composer5, any5);
            }
            case 6: {
        Composer $composer6 = (Composer) first;
        int any6 = (Integer) second;
        return NearbyScreenKt.peerPickerDialogSelect((y3.k_2) this.first, (e0_2) this.second, $composer6, any6);
            }
            case 7: {
        Composer $composer7 = (Composer) first;
        int any7 = (Integer) second;
        return NearbyScreenKt.peerPickerList((List) this.first, (e0_2) this.second, $composer7, any7);
            }
            case 8: {
        Composer $composer8 = (Composer) first;
        int any8 = (Integer) second;
        return NearbyScreenKt.peerRow((Peer) this.first, (ColorScheme) this.second, $composer8, any8);
            }
            case 9: {
        Composer $composer9 = (Composer) first;
        int any9 = (Integer) second;
        return PermissionsScreenKt.NearbyPermissionButton((androidx.activity.compose.ManagedActivityResultLauncher) this.first, (e0_2) this.second, $composer9, any9);
            }
            // Reached for any kind outside 0 to 9; nothing is called and null is returned.
            default: {
        return null;
            }
        }
    }
}
