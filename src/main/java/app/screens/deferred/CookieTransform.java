/*
 * Adapts a one-argument callback to one of two FilesScreenKt semantics builders, chosen by the
 * kind fixed at construction and given the captured flag; the argument must be a
 * SemanticsPropertyReceiver.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import io.ktor.http.CookieKt;

import y3.Function1;

import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

public final class CookieTransform implements Function1 {
  public final int kind;
  public final boolean flag;

  public CookieTransform(boolean flag, int kind) {
    this.kind = kind;
    this.flag = flag;
  }

  @Override
  public final Object invoke(Object value) {
    // Kind 0 goes to tileContent and kind 1 to rowItemContent; any other kind matches no case, so
    // invoke returns null without reading the argument.
    int kind = this.kind;
    switch (kind) {
      case 0: {
        SemanticsPropertyReceiver receiver = (SemanticsPropertyReceiver) value;
        boolean flag = this.flag;
        return FilesScreenKt.tileContent(flag, receiver);
      }
      case 1: {
        SemanticsPropertyReceiver receiver = (SemanticsPropertyReceiver) value;
        boolean flag = this.flag;
        return FilesScreenKt.rowItemContent(flag, receiver);
      }
    }
    return null;
  }
}
