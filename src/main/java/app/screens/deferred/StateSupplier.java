/*
 * Defers one of three no-argument actions on a captured c0_2 value. Kind 0 goes to
 * NetworkScreenKt, while kind 1 and all other values go to the two OtherScreensKt callbacks
 * actions.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;

import M.c0_2;
import y3.a_2;

public final class StateSupplier implements a_2 {
   public final int kind;
   public final c0_2 callbacks;

   public StateSupplier(c0_2 callbacks, int kind) {
      super();
      this.kind = kind;
      this.callbacks = callbacks;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return NetworkScreenKt.networkCallbacksAction(this.callbacks);
         case 1:
            return OtherScreensKt.otherCallbacksActionFirst(this.callbacks);
         // Kind 2 and any unlisted value reach otherCallbacksActionSecond.
         default:
            return OtherScreensKt.otherCallbacksActionSecond(this.callbacks);
      }
   }
}
