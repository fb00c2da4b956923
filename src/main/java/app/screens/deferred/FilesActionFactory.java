/*
 * Zero-argument action over a ShelfViewModel and two captured values. It forwards them to one of
 * three FilesScreenKt functions picked by kind, always in the order view model, state, holder.
 */
package app.screens.deferred;

import M.a1_2;
import y3.Function0;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

public final class FilesActionFactory implements Function0 {
  public final int kind;
  public final ShelfViewModel viewModel;
  public final a1_2 holder;
  public final M.e0_2 state;

  /**
   * Shorthand for kind 0, so callers that want filesScreenPathBar can leave out the kind.
   */
  public FilesActionFactory(ShelfViewModel shelfViewModel, M.e0_2 state, a1_2 holder) {
    this.kind = 0;
    this.viewModel = shelfViewModel;
    this.holder = holder;
    this.state = state;
  }

  public FilesActionFactory(ShelfViewModel shelfViewModel, M.e0_2 state, a1_2 holder, int kind) {
    this.kind = kind;
    this.viewModel = shelfViewModel;
    this.state = state;
    this.holder = holder;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        M.e0_2 state = this.state;
        return FilesScreenKt.filesScreenPathBar(this.viewModel, state, this.holder);
      }
      case 1: {
        a1_2 holder = this.holder;
        return FilesScreenKt.deleteActionSection(this.viewModel, this.state, holder);
      }
    }
    // Every kind except 0 and 1 lands here, so kind 2 and any out-of-range value both run
    // fileDeleteConfirm.
    a1_2 holder = this.holder;
    return FilesScreenKt.fileDeleteConfirm(this.viewModel, this.state, holder);
  }
}
