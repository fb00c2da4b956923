/*
 * Routes a file-picker result into the nearby send pane. A single String path goes to
 * sendPaneSelectFiles and a List of paths to sendPathsSelected, each with the same view model,
 * path list and picker-opener state.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.ArrayList;
import java.util.List;

import runtime.ScreenState;

import callbacks.Action1;

public final class NearbyUnaryCallback implements Action1 {

   // 0: a single path was chosen, otherwise a list of paths.
   public final int kind;

   public final ShelfViewModel viewModel;

   public final ArrayList paths;

   public final ScreenState multiFilePickerOpener;

   public NearbyUnaryCallback(ShelfViewModel shelfViewModel, ArrayList arrayList, ScreenState multiFilePickerOpener, int kind) {
      this.kind = kind;
      this.viewModel = shelfViewModel;
      this.paths = arrayList;
      this.multiFilePickerOpener = multiFilePickerOpener;
   }

   /**
    * The value's runtime type must match kind. A List given to kind 0, or a String given to any
    * other kind, throws ClassCastException.
    */
   @Override
   public final Object invoke(Object value) {
      switch (kind) {
         case 0:
            return NearbyScreenKt.sendPaneSelectFiles(this.viewModel, this.paths, this.multiFilePickerOpener, (String) value);
         default:
            return NearbyScreenKt.sendPathsSelected(this.viewModel, this.paths, this.multiFilePickerOpener, (List) value);
      }
   }
}
