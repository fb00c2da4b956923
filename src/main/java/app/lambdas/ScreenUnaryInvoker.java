/*
 * Routes one argument, together with a single captured ScreenState, to one of twelve Kotlin update
 * functions chosen by kind. The argument is cast or unboxed to the type that function expects.
 */
package app.lambdas;

import runtime.ScreenState;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.ui.components.ComponentsKt;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;

import list.LazyListScope2;

import functions.Action1;

/** Java-implemented single-argument lambdas over one captured state. kind 0: Boolean -> updateTrusted. */
public final class ScreenUnaryInvoker implements Action1 {

  public final int kind;
  /**
   * Passed as the first argument to every target function, whatever kind is.
   */
  public final ScreenState callback;

  public ScreenUnaryInvoker(ScreenState callback, int kind) {
    this.kind = kind; this.callback = callback;
  }

  @Override
  public Object invoke(Object arg) {
    switch (kind) {
      // Kinds 0, 2 and 7 unbox their argument, so a null argument throws NullPointerException
      // before the target function is reached.
      case 0: return MainActivityKt.updateTrusted(callback, ((Boolean) arg).booleanValue());
      case 1: return ComponentsKt.updateValue(callback, (String) arg);
      case 2: return AboutScreenKt.setSelectedTab(callback, ((Integer) arg).intValue());
      case 3: return ChatScreenKt.updateChatDraft(callback, (String) arg);
      case 4: return ChatScreenKt.updateClipDraft(callback, (String) arg);
      case 5: return FilesScreenKt.batchRenameName(callback, (String) arg);
      case 6: return FilesScreenKt.onStartAtChanged(callback, (String) arg);
      case 7: return FilesScreenKt.onExpiryDaysChanged(callback, ((Integer) arg).intValue());
      case 8: return OtherScreensKt.updateTextField(callback, (String) arg);
      case 9: return OtherScreensKt.userDialogNameInput(callback, (String) arg);
      case 10: return OtherScreensKt.downloadsSearchInput(callback, (String) arg);
      // Every kind above 10, and any negative kind, lands here, and the argument must then be a
      // LazyListScope2 or the cast fails.
      default: return OtherScreensKt.listItems(callback, (LazyListScope2) arg);
    }
  }
}
