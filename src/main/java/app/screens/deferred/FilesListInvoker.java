/*
 * Captures the view model, a list and an e0_2 and, on a one-argument call, passes them to either a
 * sort menu or a share function in FilesScreenKt, depending on the constructor used.
 */
package app.screens.deferred;

import M.e0_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import u.t_2;
import y3.k_2;

/** One-argument callback over the file list; the constructor used picks the variant. */
public final class FilesListInvoker implements k_2 {
    public final int variant;

    public final ShelfViewModel viewModel;
    public final List items;
    public final e0_2 state;

    /**
     * ShelfViewModel first selects variant 1, the share path.
     */
    public FilesListInvoker(ShelfViewModel viewModel, List items, e0_2 state) {
        this.variant = 1;
        this.viewModel = viewModel;
        this.items = items;
        this.state = state;
    }

    /**
     * List first selects variant 0, the sort menu path.
     */
    public FilesListInvoker(List items, ShelfViewModel viewModel, e0_2 state) {
        this.variant = 0;
        this.items = items;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        // Variant 0 casts p1 to t_2 for fileSortMenu; variant 1 casts it to a List for
        // shareSelectedFiles, so one instance cannot serve both call shapes.
        switch (variant) {
            case 0:
                return FilesScreenKt.fileSortMenu(this.items, this.viewModel, this.state, (t_2) p1);
            default:
                return FilesScreenKt.shareSelectedFiles(this.viewModel, this.items, this.state, (List) p1);
        }
    }
}
