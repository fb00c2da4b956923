/*
 * Defers one of six actions that take a context and a view model, selected by the kind stored at
 * construction. Kind 0 goes to NetworkScreenKt and all other kinds go to OtherScreensKt.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.a_2;

public final class ContextViewModelSupplier2 implements a_2 {
   public final int kind;
   public final ShelfViewModel viewModel;
   public final Context context;

   /**
    * The two constructors differ only in the order of the context and view model parameters. Both
    * store the same fields, so for a given kind either order gives the same behavior.
    */
   public ContextViewModelSupplier2(Context context, ShelfViewModel viewModel, int kind) {
      super();
      this.kind = kind;
      this.context = context;
      this.viewModel = viewModel;
   }

   public ContextViewModelSupplier2(ShelfViewModel viewModel, Context context, int kind) {
      super();
      this.kind = kind;
      this.viewModel = viewModel;
      this.context = context;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return NetworkScreenKt.networkContextAction(this.context, this.viewModel);
         case 1:
            return OtherScreensKt.settingsShareLog(this.context, this.viewModel);
         case 2:
            return OtherScreensKt.settingsShareCertificate(this.context, this.viewModel);
         case 3:
            return OtherScreensKt.settingsBatteryExemption(this.context, this.viewModel);
         case 4:
            return OtherScreensKt.logSheetShare(this.context, this.viewModel);
         // Kind 5 and any unlisted value, negatives included, share this settingsShareCrash call.
         default:
            return OtherScreensKt.settingsShareCrash(this.context, this.viewModel);
      }
   }
}
