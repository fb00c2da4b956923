/*
 * Adapts eight Kotlin screen actions to the no-argument NullaryAction interface. Each instance
 * stores four values and a kind code, and invoke casts the stored values to the parameter types of
 * the action that kind selects before calling it. Four constructors fix kind to 0, 1, 3 or 7. The
 * two constructors that start with a Context take kind from the caller, who must choose a kind
 * whose casts fit the values given. Kinds 2, 4, 5 and 6 differ in which field carries which type.
 */
package app.lambdas;

import runtime.ComposerState;
import runtime.ScreenState;

import android.content.Context;

import androidx.activity.compose.ManagedActivityResultLauncher;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.data.NearbyTransfers;
import com.lannodor.nas.data.ReceivedItem;
import com.lannodor.nas.data.ShareLink;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import kotlin.Function;

import kotlinx.coroutines.CoroutineScope;

import functions.Action1;
import functions.ComposableRowFunction;
import functions.NullaryAction;

/**
 * Java-implemented no-argument lambdas. {@code kind} selects the target function
 * and how the captured values are passed to it.
 */
public final class ScreenInvoker implements NullaryAction {

  /**
   * Any value from 0 to 6 selects its own case, and every other value reaches the default branch,
   * so an unexpected kind runs userDialogConfirm rather than returning nothing.
   */
  public final int kind;
  public final Object subject, model, state, extra;

  /**
   * Stores its third argument in state and its fourth in extra; kinds 2 and 4 read state as
   * ShareLink or ReceivedItem and read extra as a callback.
   */
  public ScreenInvoker(Context subject, ShelfViewModel model, Object state, Function extra, int kind) {
    this.kind = kind; this.subject = subject; this.model = model; this.state = state; this.extra = extra;
  }

  /**
   * Has the same number of parameters as the previous constructor, so the compiler picks between
   * them from the static argument types. Here the second argument goes into extra, which is where
   * kinds 5 and 6 look for the launcher or the ReceivedItem.
   */
  public ScreenInvoker(Context subject, Object extra, ShelfViewModel model, ScreenState state, int kind) {
    this.kind = kind; this.subject = subject; this.extra = extra; this.model = model; this.state = state;
  }

  public ScreenInvoker(ShelfViewModel model, ScreenState state, CoroutineScope subject, ScreenState extra) {
    this.kind = 3; this.model = model; this.state = state; this.subject = subject; this.extra = extra;
  }

  public ScreenInvoker(ShelfViewModel model, NearbyTransfers.PendingOffer subject, ScreenState state, ScreenState extra) {
    this.kind = 0; this.model = model; this.subject = subject; this.state = state; this.extra = extra;
  }

  public ScreenInvoker(ShelfViewModel model, String subject, ComposerState extra, ScreenState state) {
    this.kind = 1; this.model = model; this.subject = subject; this.extra = extra; this.state = state;
  }

  public ScreenInvoker(ComposableRowFunction model, ScreenState state, ScreenState extra, ScreenState subject) {
    this.kind = 7; this.model = model; this.state = state; this.extra = extra; this.subject = subject;
  }

  @Override
  public Object invoke() {
    switch (kind) {
      case 0: return MainActivityKt.acceptOffer((ShelfViewModel) model, (NearbyTransfers.PendingOffer) subject, (ScreenState) state, (ScreenState) extra);
      case 1: return FilesScreenKt.sendToDevice((ShelfViewModel) model, (String) subject, (ComposerState) extra, (ScreenState) state);
      // The ShareLink is read from state, so a value passed through the other Context
      // constructor's second slot would fail this cast.
      case 2: return FilesScreenKt.shareLinkConfirm((Context) subject, (ShelfViewModel) model, (ShareLink) state, (NullaryAction) extra);
      case 3: return FilesScreenKt.selectionActionsSheet((ShelfViewModel) model, (ScreenState) state, (CoroutineScope) subject, (ScreenState) extra);
      case 4: return NearbyScreenKt.receivedCardAction((Context) subject, (ShelfViewModel) model, (ReceivedItem) state, (Action1) extra);
      case 5: return NearbyScreenKt.sendShareLink((Context) subject, (ManagedActivityResultLauncher) extra, (ShelfViewModel) model, (ScreenState) state);
      case 6: return NearbyScreenKt.openReceivedItem((Context) subject, (ReceivedItem) extra, (ShelfViewModel) model, (ScreenState) state);
      // Kind 7 keeps a ComposableRowFunction in the field named model, which is why this branch
      // casts model to something other than ShelfViewModel.
      default: return OtherScreensKt.userDialogConfirm((ComposableRowFunction) model, (ScreenState) state, (ScreenState) extra, (ScreenState) subject);
    }
  }
}
