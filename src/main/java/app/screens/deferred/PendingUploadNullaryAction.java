/*
 * Turns a pending-upload card action into a no-argument callback that passes the stored callback
 * and upload to a handler. Kind 0 selects pendingCardRemove, kind 1 pendingCardAction, and any
 * other unchecked value pendingUploadClicked.
 */
package app.screens.deferred;

import com.lannodor.nas.data.PendingUpload;
import com.lannodor.nas.ui.screens.NearbyScreenKt;

import callbacks.Action1;
import callbacks.NullaryAction;

public final class PendingUploadNullaryAction implements NullaryAction {

   // Selects which pending upload action invoke() runs.
   public final int kind;

   public final Action1 callback;

   public final PendingUpload upload;

   public PendingUploadNullaryAction(Action1 action1, PendingUpload pendingUpload, int kind) {
      this.kind = kind;
      this.callback = action1;
      this.upload = pendingUpload;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return NearbyScreenKt.pendingCardRemove(this.callback, this.upload);
         case 1:
            return NearbyScreenKt.pendingCardAction(this.callback, this.upload);
         default:
            return NearbyScreenKt.pendingUploadClicked(this.callback, this.upload);
      }
   }
}
