/*
 * Zero-argument click handler that passes its captured HapticFeedback and Function0 to
 * tileItemClick for kind 0 or to rowItemClick for any other kind.
 */
package app.screens.deferred;

import y3.Function0;

import com.lannodor.nas.ui.screens.FilesScreenKt;

public final class FilesStateProvider implements Function0 {
  public final int kind;
  public final androidx.compose.ui.hapticfeedback.HapticFeedback item;
  public final Function0 action;

  public FilesStateProvider(androidx.compose.ui.hapticfeedback.HapticFeedback item, Function0 action, int kind) {
    this.kind = kind;
    this.item = item;
    this.action = action;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return FilesScreenKt.tileItemClick(this.item, this.action);
      }
    }
    // This is the default branch, so any nonzero kind gets the row handler.
    return FilesScreenKt.rowItemClick(this.item, this.action);
  }
}
