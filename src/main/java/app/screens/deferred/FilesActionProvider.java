/*
 * Zero-argument action that hands one captured Function0 and one captured state to a FilesScreenKt
 * function chosen by kind; all six targets take the same two arguments in the same order.
 */
package app.screens.deferred;

import y3.Function0;

import com.lannodor.nas.ui.screens.FilesScreenKt;

public final class FilesActionProvider implements Function0 {
  public final int kind;
  public final Function0 action;
  public final M.e0_2 state;

  public FilesActionProvider(Function0 action, M.e0_2 state, int kind) {
    this.kind = kind;
    this.action = action;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return FilesScreenKt.quickActionsRow(this.action, this.state);
      }
      case 1: {
        return FilesScreenKt.quickActionsSheet(this.action, this.state);
      }
      case 2: {
        return FilesScreenKt.onDownloadLinkClick(this.action, this.state);
      }
      case 3: {
        return FilesScreenKt.dismissQuickActions(this.action, this.state);
      }
      case 4: {
        return FilesScreenKt.quickActionsToolbar(this.action, this.state);
      }
    }
    // Kind 5, and any value outside 0 to 4, reaches onFileMenuDismiss.
    return FilesScreenKt.onFileMenuDismiss(this.action, this.state);
  }
}
