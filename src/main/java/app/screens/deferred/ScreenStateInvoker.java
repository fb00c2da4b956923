/*
 * Captures one ManagedActivityResultLauncher and, on a no-argument call, hands it to one of eight
 * functions spread over the files, nearby, network, other and permissions screens. The variant
 * passed to the constructor selects the function, so one class serves eight launcher-only
 * callbacks.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;

import androidx.activity.compose.ManagedActivityResultLauncher;
import y3.a_2;

/** Deferred call on a single captured {@code d.h_2}; {@code variant} picks the target. */
public final class ScreenStateInvoker implements a_2 {
    public final int variant;

    /**
     * The only captured value; every target receives it as its sole argument.
     */
    public final ManagedActivityResultLauncher state;

    public ScreenStateInvoker(ManagedActivityResultLauncher state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Keys 0 to 6 map to distinct targets; 7 and every other number, negatives included, call
        // requestBluetoothPermission, so an out-of-range variant still runs that function rather
        // than throwing.
        switch (variant) {
            case 0:
                return FilesScreenKt.filesScreenAction(this.state);
            case 1:
                return FilesScreenKt.filesScreenRow(this.state);
            case 2:
                return FilesScreenKt.filesScreenClick(this.state);
            case 3:
                return NearbyScreenKt.sendPaneSection(this.state);
            case 4:
                return NearbyScreenKt.sendPaneCheckedState(this.state);
            case 5:
                return NetworkScreenKt.openFilePicker(this.state);
            case 6:
                return OtherScreensKt.settingsLaunchHandler(this.state);
            default:
                return PermissionsScreenKt.requestBluetoothPermission(this.state);
        }
    }
}
