/*
 * Defers one of seven actions that all take the same context, view model and query string. The
 * kind fixed at construction picks which one runs on each invoke: kinds 0 to 4 go to
 * NetworkScreenKt, kind 5 goes to OtherScreensKt, and every other value goes to QuickShareKt.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.QuickShareKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.a_2;

public final class ContextViewModelSupplier implements a_2 {
   public final int kind;
   public final Context context;
   public final String query;
   public final ShelfViewModel viewModel;

   /**
    * Kind is the last parameter even though it is stored first; for example, new
    * ContextViewModelSupplier(ctx, q, vm, 3) runs copyFtpAddress.
    */
   public ContextViewModelSupplier(Context context, String query, ShelfViewModel viewModel, int kind) {
      super();
      this.kind = kind;
      this.context = context;
      this.query = query;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return NetworkScreenKt.copySecureAddress(this.context, this.viewModel, this.query);
         case 1:
            return NetworkScreenKt.copyAddress(this.context, this.viewModel, this.query);
         case 2:
            return NetworkScreenKt.copyHotspotAddress(this.context, this.viewModel, this.query);
         case 3:
            return NetworkScreenKt.copyFtpAddress(this.context, this.viewModel, this.query);
         case 4:
            return NetworkScreenKt.copyExtensionAddress(this.context, this.viewModel, this.query);
         case 5:
            return OtherScreensKt.otherQueryAction(this.context, this.viewModel, this.query);
         // Any kind outside 0 to 5, including 6, 7 and negatives, lands here instead of failing.
         default:
            return QuickShareKt.quickShareQueryAction(this.context, this.viewModel, this.query);
      }
   }
}
