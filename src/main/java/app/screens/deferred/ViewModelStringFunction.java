/*
 * Holds a view model, an e0_2 state and a text. On invoke, it passes them with the argument to a
 * share, alias or send action chosen by kind.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import M.e0_2;
import y3.k_2;

public final class ViewModelStringFunction implements k_2 {
   public final int kind;
   public final String text;
   public final ShelfViewModel viewModel;
   public final e0_2 screenState;

   /**
    * This constructor fixes kind 2, so its instances always run startSendToPeer and need a List
    * argument; the four-argument constructor takes kind explicitly.
    */
   public ViewModelStringFunction(ShelfViewModel viewModel, e0_2 screenState, String text) {
      super();
      this.kind = 2;
      this.text = text;
      this.viewModel = viewModel;
      this.screenState = screenState;
   }

   public ViewModelStringFunction(ShelfViewModel viewModel, e0_2 screenState, String text, int kind) {
      super();
      this.kind = kind;
      this.viewModel = viewModel;
      this.text = text;
      this.screenState = screenState;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
         case 0:
            return FilesScreenKt.onShareRequested(this.viewModel, this.text, this.screenState, (String)value);
         case 1:
            return NearbyScreenKt.sendPaneAliasSelected(this.viewModel, this.text, this.screenState, (String)value);
         // Kind 2 and any unlisted value land here. Unlike the other two branches, this one passes
         // text first, and the value is cast to List.
         default:
            return NearbyScreenKt.startSendToPeer(this.text, this.viewModel, this.screenState, (List)value);
      }
   }
}
