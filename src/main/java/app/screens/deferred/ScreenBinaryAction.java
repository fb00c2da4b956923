/*
 * Defers one of five screen contents until a Composer is available. Each instance stores a view
 * model, a no-argument action and flags. invoke() passes them, followed by the Composer and the
 * unboxed Integer, to the function chosen by kind. Kind 0 is chat, 1 files, 2 network, and 3 other
 * screens; any other value falls to logSheetItem.
 */
package app.screens.deferred;

import runtime.Composer;

import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import callbacks.NullaryAction;
import callbacks.BiAction;

public final class ScreenBinaryAction implements BiAction {

   // Selects which screen content invoke() renders.
   public final int kind;

   public final ShelfViewModel viewModel;

   public final NullaryAction action;

   public final int flags;

   public ScreenBinaryAction(ShelfViewModel shelfViewModel, NullaryAction nullaryAction, int flags, int kind) {
      this.kind = kind;
      this.viewModel = shelfViewModel;
      this.action = nullaryAction;
      this.flags = flags;
   }

   /**
    * first must be a Composer or the cast throws. A null second throws NullPointerException at
    * intValue(), before any target runs.
    */
   @Override
   public final Object invoke(Object first, Object second) {
      switch (kind) {
         case 0:
            return ChatScreenKt.chatScreenWithArgs(this.viewModel, this.action, this.flags, (Composer) first, ((Integer) second).intValue());
         case 1:
            return FilesScreenKt.filesScreenFooter(this.viewModel, this.action, this.flags, (Composer) first, ((Integer) second).intValue());
         case 2:
            return NetworkScreenKt.renderNetworkScreen(this.viewModel, this.action, this.flags, (Composer) first, ((Integer) second).intValue());
         case 3:
            return OtherScreensKt.downloadsListItem(this.viewModel, this.action, this.flags, (Composer) first, ((Integer) second).intValue());
         default:
            return OtherScreensKt.logSheetItem(this.viewModel, this.action, this.flags, (Composer) first, ((Integer) second).intValue());
      }
   }
}
