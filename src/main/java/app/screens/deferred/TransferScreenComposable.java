/*
 * Two-argument composable lambda that passes one item, five Function0 actions and a captured
 * changed count to quickActionsColumn for kind 0 or to receivedActions for any other kind. The
 * item field is typed Object because its type depends on the kind.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function0;
import y3.Function2;

import com.lannodor.nas.data.ReceivedItem;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;

public final class TransferScreenComposable implements Function2 {
  public final int kind;
  /**
   * A BoxScope for kind 0 and a ReceivedItem otherwise; invoke casts it to match.
   */
  public final Object item;
  public final Function0 action1;
  public final Function0 action2;
  public final Function0 action3;
  public final Function0 action4;
  public final Function0 action5;
  public final int changed;

  public TransferScreenComposable(Object item, Function0 action1, Function0 action2, Function0 action3, Function0 action4, Function0 action5, int changed, int kind) {
    this.kind = kind;
    this.item = item;
    this.action1 = action1;
    this.action2 = action2;
    this.action3 = action3;
    this.action4 = action4;
    this.action5 = action5;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object composerArg, Object changedArg) {
    switch (this.kind) {
      case 0: {
        Composer composer = (Composer)composerArg;
        int changedFlags = (Integer)changedArg;
        androidx.compose.foundation.layout.BoxScope scope = (androidx.compose.foundation.layout.BoxScope) this.item;
        Function0 action1 = this.action1;
        Function0 action2 = this.action2;
        Function0 action3 = this.action3;
        Function0 action4 = this.action4;
        Function0 action5 = this.action5;
        int changed = this.changed;
        // The actions are forwarded in the order action1 to action5, so both targets see them in
        // the same positions; the captured changed count goes before the composer and the
        // call-time value after it.
        return FilesScreenKt.quickActionsColumn(scope, action1, action2, action3, action4, action5, changed, composer, changedFlags);
      }
    }
    Composer composer = (Composer)composerArg;
    int changedFlags = (Integer)changedArg;
    ReceivedItem receivedItem = (ReceivedItem)this.item;
    Function0 action1 = this.action1;
    Function0 action2 = this.action2;
    Function0 action3 = this.action3;
    Function0 action4 = this.action4;
    Function0 action5 = this.action5;
    int changed = this.changed;
    // Any nonzero kind reaches here, so item must then be a ReceivedItem or the cast throws
    // ClassCastException.
    return NearbyScreenKt.receivedActions(receivedItem, action1, action2, action3, action4, action5, changed, composer, changedFlags);
  }
}
