/*
 * Captures the view model and two e0_2 values and, on a no-argument call, passes all three to
 * onCreateFolder or filesScreenModelPair in FilesScreenKt.
 */
package app.screens.deferred;

import M.e0_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.a_2;

/** Deferred call into FilesScreenKt with the view model and two states; {@code variant} picks the target. */
public final class FilesModelStateInvoker implements a_2 {
    public final int variant;

    public final ShelfViewModel viewModel;
    public final e0_2 first;
    public final e0_2 second;

    public FilesModelStateInvoker(ShelfViewModel viewModel, e0_2 first, e0_2 second, int variant) {
        this.variant = variant;
        this.viewModel = viewModel;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Only 0 reaches onCreateFolder; any other integer, for example 1 or 7, calls
        // filesScreenModelPair with the same three values in the same order.
        switch (variant) {
            case 0:
                return FilesScreenKt.onCreateFolder(this.viewModel, this.first, this.second);
            default:
                return FilesScreenKt.filesScreenModelPair(this.viewModel, this.first, this.second);
        }
    }
}
