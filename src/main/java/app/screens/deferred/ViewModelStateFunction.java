/*
 * Defers one of sixteen single-argument actions that each take the same view model and e0_2 state
 * plus the value passed to invoke. Kind picks the action and, with it, the type the value must
 * have: String for most kinds, List for kinds 3 and 4, and Boolean for kind 6 and the default.
 * Kinds 0 to 3 go to FilesScreenKt, kinds 4 to 6 go to NearbyScreenKt, and the rest go to
 * OtherScreensKt.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import M.e0_2;
import y3.k_2;

public final class ViewModelStateFunction implements k_2 {
   public final int kind;
   public final ShelfViewModel viewModel;
   public final e0_2 screenState;

   public ViewModelStateFunction(ShelfViewModel viewModel, e0_2 screenState, int kind) {
      super();
      this.kind = kind;
      this.viewModel = viewModel;
      this.screenState = screenState;
   }

   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
         case 0:
            return FilesScreenKt.finishRename(this.viewModel, this.screenState, (String)value);
         case 1:
            return FilesScreenKt.openFoundFolder(this.viewModel, this.screenState, (String)value);
         case 2:
            return FilesScreenKt.newSearchQuery(this.viewModel, this.screenState, (String)value);
         case 3:
            return FilesScreenKt.filesListAction(this.viewModel, this.screenState, (List)value);
         case 4:
            return NearbyScreenKt.nearbyListAction(this.viewModel, this.screenState, (List)value);
         case 5:
            return NearbyScreenKt.nearbyTextAction(this.viewModel, this.screenState, (String)value);
         case 6:
            return NearbyScreenKt.nearbyToggleAction(this.viewModel, this.screenState, ((Boolean)value).booleanValue());
         // Kinds 7 to 14 are settings text handlers. Each receives the raw String, with no parsing
         // or validation done here.
         case 7:
            return OtherScreensKt.settingsDeviceNameText(this.viewModel, this.screenState, (String)value);
         case 8:
            return OtherScreensKt.settingsPortText(this.viewModel, this.screenState, (String)value);
         case 9:
            return OtherScreensKt.settingsFtpPortText(this.viewModel, this.screenState, (String)value);
         case 10:
            return OtherScreensKt.settingsMdnsNameText(this.viewModel, this.screenState, (String)value);
         case 11:
            return OtherScreensKt.settingsRootText(this.viewModel, this.screenState, (String)value);
         case 12:
            return OtherScreensKt.settingsPinText(this.viewModel, this.screenState, (String)value);
         case 13:
            return OtherScreensKt.settingsHttpsPortText(this.viewModel, this.screenState, (String)value);
         case 14:
            return OtherScreensKt.settingsNearbyPinText(this.viewModel, this.screenState, (String)value);
         // Kind 15 and every other unlisted value expect a Boolean and run otherToggleAction.
         default:
            return OtherScreensKt.otherToggleAction(this.viewModel, this.screenState, ((Boolean)value).booleanValue());
      }
   }
}
