/*
 * Three-argument composable lambda over one slot, forwarded with the scope, composer and changed
 * count to settingsPane for kind 0 or to downloadsButtonContent for any other kind.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function3;

import com.lannodor.nas.ui.screens.OtherScreensKt;

public final class OtherScreenPair implements Function3 {
  public final int kind;
  public final M.c0_2 slot;

  public OtherScreenPair(M.c0_2 slot, int kind) {
    this.kind = kind;
    this.slot = slot;
  }

  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
    int kind = this.kind;
    // The cast runs before the switch, so both kinds need a t.W_2 scope, and a wrong type fails
    // whatever the kind.
    t.W_2 scope = (t.W_2)scopeArg;
    Composer composer = (Composer)composerArg;
    int changed = (Integer)changedArg;
    switch (kind) {
      case 0: {
        return OtherScreensKt.settingsPane(this.slot, scope, composer, changed);
      }
    }
    return OtherScreensKt.downloadsButtonContent(this.slot, scope, composer, changed);
  }
}
