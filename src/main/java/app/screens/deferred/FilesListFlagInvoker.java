/*
 * Captures a list, a flag and up to three other values and forwards them, with one call argument,
 * to one of three FilesScreenKt list builders. Each constructor fixes a variant, and the
 * Object-typed fields are cast back in invoke according to that variant.
 */
package app.screens.deferred;

import M.e0_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import u.t_2;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import y3.k_2;

/** One-argument callback over the file list and a flag; the constructor used picks the variant. */
public final class FilesListFlagInvoker implements k_2 {
    public final int variant;

    /**
     * Typed Object because it holds a ShelfViewModel in variants 0 and 1 but the text String in
     * variant 2; invoke casts it back per variant.
     */
    public final Object viewModel;
    public final List items;
    public final boolean enabled;
    /**
     * An e0_2 in variants 0 and 1, a k_2 in variant 2.
     */
    public final Object first;
    /**
     * An e0_2 in variants 0 and 1, the second List in variant 2.
     */
    public final Object second;

    /**
     * Selects variant 2; the text lands in viewModel and the second list in second, matching the
     * casts in the default branch of invoke.
     */
    public FilesListFlagInvoker(String text, List items, List second, k_2 first, boolean enabled) {
        this.variant = 2;
        this.items = items;
        this.viewModel = text;
        this.first = first;
        this.enabled = enabled;
        this.second = second;
    }

    /**
     * Variant 0 when the ShelfViewModel directly follows the List.
     */
    public FilesListFlagInvoker(List items, ShelfViewModel viewModel, boolean enabled, e0_2 first, e0_2 second) {
        this.variant = 0;
        this.items = items;
        this.viewModel = viewModel;
        this.enabled = enabled;
        this.first = first;
        this.second = second;
    }

    /**
     * Variant 1 when the boolean directly follows the List; argument order alone separates this
     * from the constructor above.
     */
    public FilesListFlagInvoker(List items, boolean enabled, ShelfViewModel viewModel, e0_2 first, e0_2 second) {
        this.variant = 1;
        this.items = items;
        this.enabled = enabled;
        this.viewModel = viewModel;
        this.first = first;
        this.second = second;
    }

    /**
     * p1 must be a LazyGridScope for 0 and a u.t_2 for the others.
     */
    @Override
    public final Object invoke(Object p1) {
        // Only the constructors set variant, and they set 0, 1 or 2, so the default branch means
        // variant 2 here.
        switch (variant) {
            case 0:
                return FilesScreenKt.selectionCheckboxes(this.items, (ShelfViewModel) this.viewModel, this.enabled, (e0_2) this.first, (e0_2) this.second, (LazyGridScope) p1);
            case 1:
                return FilesScreenKt.filesScreenLazyColumn(this.items, this.enabled, (ShelfViewModel) this.viewModel, (e0_2) this.first, (e0_2) this.second, (t_2) p1);
            default:
                return FilesScreenKt.breadcrumbsRow(this.items, (String) this.viewModel, (k_2) this.first, this.enabled, (List) this.second, (t_2) p1);
        }
    }
}
