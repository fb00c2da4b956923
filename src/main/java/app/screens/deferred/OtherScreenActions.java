/*
 * Three-argument composable lambda over a captured state, slot and ShelfViewModel. It forwards
 * them, with the scope, composer and changed count, to downloadsPane for kind 0 or to
 * showDownloadsSection for any other kind.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function3;

import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

public final class OtherScreenActions implements Function3 {
  public final int kind;
  public final M.e0_2 state;
  public final M.c0_2 slot;
  public final ShelfViewModel viewModel;

  public OtherScreenActions(M.e0_2 state, M.c0_2 slot, ShelfViewModel shelfViewModel, int kind) {
    this.kind = kind;
    this.state = state;
    this.slot = slot;
    this.viewModel = shelfViewModel;
  }

  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
    switch (this.kind) {
      case 0: {
        // The scope type depends on kind: kind 0 expects a v.k_2 and other kinds a t.w_2, so
        // passing the wrong one throws ClassCastException.
        v.k_2 itemScope = (v.k_2)scopeArg;
        Composer composer = (Composer)composerArg;
        int changed = (Integer)changedArg;
        M.c0_2 slot = this.slot;
        ShelfViewModel shelfViewModel = this.viewModel;
        return OtherScreensKt.downloadsPane(this.state, slot, shelfViewModel, itemScope, composer, changed);
      }
    }
    t.w_2 scope = (t.w_2)scopeArg;
    Composer composer = (Composer)composerArg;
    int changed = (Integer)changedArg;
    M.c0_2 slot = this.slot;
    ShelfViewModel shelfViewModel = this.viewModel;
    return OtherScreensKt.showDownloadsSection(this.state, slot, shelfViewModel, scope, composer, changed);
  }
}
