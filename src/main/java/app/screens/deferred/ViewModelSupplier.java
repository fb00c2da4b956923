/*
 * Defers one of two actions that take a view model and a ManagedActivityResultLauncher. Which one
 * runs is fixed by the constructor that built the object.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import androidx.activity.compose.ManagedActivityResultLauncher;
import y3.a_2;

public final class ViewModelSupplier implements a_2 {
   public final int kind;
   public final ShelfViewModel viewModel;
   public final ManagedActivityResultLauncher hostState;

   /**
    * Passing the view model first gives kind 0 and NetworkScreenKt.networkHostAction; passing the
    * launcher first gives kind 1 and OtherScreensKt.otherHostAction. Swapping the argument order
    * therefore changes the action, not just the layout.
    */
   public ViewModelSupplier(ShelfViewModel viewModel, ManagedActivityResultLauncher hostState) {
      super();
      this.kind = 0;
      this.viewModel = viewModel;
      this.hostState = hostState;
   }

   public ViewModelSupplier(ManagedActivityResultLauncher hostState, ShelfViewModel viewModel) {
      super();
      this.kind = 1;
      this.hostState = hostState;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return NetworkScreenKt.networkHostAction(this.viewModel, this.hostState);
         default:
            return OtherScreensKt.otherHostAction(this.viewModel, this.hostState);
      }
   }
}
