/*
 * Adapts seven Kotlin functions to the three-argument ComposableRowFunction interface. Each
 * instance keeps two captured values and a kind code. Invoke passes the two captured values first
 * and then its three arguments, cast to the shape that kind selects. Most kinds receive a scope, a
 * Composer and an Integer, while kind 4 receives two Strings and a Role. Any kind outside 0 to 6
 * returns null.
 */
package app.lambdas;

import runtime.Composer;
import runtime.ScreenState;

import android.content.Context;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.data.NearbyTransfers;
import com.lannodor.nas.data.Role;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import kotlinx.coroutines.channels.BufferedChannel;

import androidx.compose.ui.graphics.vector.ImageVector;


import layout.BoxScope;
import layout.ButtonScope;

import items.ItemScope;

import functions.Action1;
import functions.ComposableRowFunction;
import functions.NullaryAction;

/** Java-implemented three-argument lambdas with kind-dispatched shapes. kind 0: (ButtonScope, Composer, Int). */
public final class ScreenTripleInvoker implements ComposableRowFunction {

  public final int kind;
  public final Object subject, extra;

  /**
   * This is the only constructor, so nothing checks that subject and extra fit the casts of the
   * chosen kind; a mismatch throws ClassCastException only when invoke runs.
   */
  public ScreenTripleInvoker(int kind, Object subject, Object extra) {
    this.kind = kind; this.subject = subject; this.extra = extra;
  }

  @Override
  public Object invoke(Object p1, Object p2, Object p3) {
    switch (kind) {
      case 0: return MainActivityKt.acceptButtonLabel(
          (NearbyTransfers.PendingOffer) subject, (ScreenState) extra,
          (ButtonScope) p1, (Composer) p2, (Integer) p3);
      case 1: return AboutScreenKt.aboutHeaderCard(
          (NullaryAction) subject, (Context) extra,
          (BoxScope) p1, (Composer) p2, (Integer) p3);
      case 2: return FilesScreenKt.actionChip(
          (ImageVector) subject, (String) extra,
          (ButtonScope) p1, (Composer) p2, (Integer) p3);
      case 3: return NearbyScreenKt.receivePaneList(
          (List) subject, (ShelfViewModel) extra,
          (ItemScope) p1, (Composer) p2, (Integer) p3);
      // This is the only case whose three arguments are not scope, Composer and Integer: callers
      // must pass two Strings followed by a Role.
      case 4: return OtherScreensKt.addUser(
          (ShelfViewModel) subject, (ScreenState) extra,
          (String) p1, (String) p2, (Role) p3);
      case 5: return OtherScreensKt.settingsAccountSection(
          (AppSettings) subject, (ShelfViewModel) extra,
          (BoxScope) p1, (Composer) p2, (Integer) p3);
      case 6: return PermissionsScreenKt.SheetContent(
          (List) subject, (NullaryAction) extra,
          (BoxScope) p1, (Composer) p2, (Integer) p3);
      // An unknown kind calls nothing and returns null.
      default: return null;
    }
  }
}
