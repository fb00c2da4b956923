/*
 * Captures the view model and a string and, on a no-argument call, passes both to a files screen
 * function or one of three settings inputs.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.a_2;

/** Deferred call with the view model and a string; {@code variant} picks the target. */
public final class OtherTextInvoker implements a_2 {
    public final int variant;

    public final ShelfViewModel viewModel;
    public final String text;

    public OtherTextInvoker(ShelfViewModel viewModel, String text, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        // 0 reaches filesScreenModelName in FilesScreenKt; 1, 2 and the default go to settings
        // inputs in OtherScreensKt, so any number other than 0 to 2 means settingsServerInput.
        switch (variant) {
            case 0:
                return FilesScreenKt.filesScreenModelName(this.viewModel, this.text);
            case 1:
                return OtherScreensKt.settingsTokenInput(this.viewModel, this.text);
            case 2:
                return OtherScreensKt.settingsHostInput(this.viewModel, this.text);
            default:
                return OtherScreensKt.settingsServerInput(this.viewModel, this.text);
        }
    }
}
