/*
 * Routes a single callback value, such as typed text, picked files, a Uri or a toggle state, to
 * one of twenty-four view model handlers across the chat, files, nearby, network and other
 * screens. The only captured state is the view model. kind chooses the handler and so decides what
 * runtime type the value must have.
 */
package app.screens.deferred;

import android.net.Uri;

import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import callbacks.Action1;

public final class ScreenUnaryAction implements Action1 {

   // Selects which screen handler receives the value passed to invoke().
   public final int kind;

   public final ShelfViewModel viewModel;

   /**
    * Kind is unchecked. Any value above 22 or below 0 selects onToggleSetting.
    */
   public ScreenUnaryAction(ShelfViewModel shelfViewModel, int kind) {
      this.kind = kind;
      this.viewModel = shelfViewModel;
   }

   /**
    * The expected value type depends on kind: String for 0 and 3 to 5, List for 1, 2 and 8,
    * Integer for 9 to 11 and 19, Uri for 13 and 14, and Boolean for the rest, including the
    * default. A wrong type throws ClassCastException. A null Boolean or Integer throws
    * NullPointerException when unboxed, while a null String, List or Uri passes through to the
    * handler.
    */
   @Override
   public final Object invoke(Object value) {
      switch (kind) {
         case 0:
            return ChatScreenKt.setClipText(this.viewModel, (String) value);
         case 1:
            return FilesScreenKt.uploadFiles(this.viewModel, (List) value);
         case 2:
            return FilesScreenKt.filesScreenOpen(this.viewModel, (List) value);
         case 3:
            return NearbyScreenKt.receivePaneSearch(this.viewModel, (String) value);
         case 4:
            return NearbyScreenKt.removeReceivedItem(this.viewModel, (String) value);
         case 5:
            return NearbyScreenKt.declinePendingUpload(this.viewModel, (String) value);
         case 6:
            return NearbyScreenKt.setReceiveEnabled(this.viewModel, ((Boolean) value).booleanValue());
         case 7:
            return NetworkScreenKt.onHotspotPermissionResult(this.viewModel, ((Boolean) value).booleanValue());
         case 8:
            return NetworkScreenKt.onFilesPicked(this.viewModel, (List) value);
         case 9:
            return OtherScreensKt.setIntSetting(this.viewModel, ((Integer) value).intValue());
         // Example: kind 10 with the Integer 2121 unboxes to 2121 and calls
         // settingsFtpPortInput(viewModel, 2121).
         case 10:
            return OtherScreensKt.settingsFtpPortInput(this.viewModel, ((Integer) value).intValue());
         case 11:
            return OtherScreensKt.settingsPortInput(this.viewModel, ((Integer) value).intValue());
         case 12:
            return OtherScreensKt.onSettingsFlagEdit(this.viewModel, ((Boolean) value).booleanValue());
         case 13:
            return OtherScreensKt.importFromUri(this.viewModel, (Uri) value);
         case 14:
            return OtherScreensKt.settingsUriImport(this.viewModel, (Uri) value);
         case 15:
            return OtherScreensKt.settingsBooleanUpdate(this.viewModel, ((Boolean) value).booleanValue());
         case 16:
            return OtherScreensKt.settingsLockToggle(this.viewModel, ((Boolean) value).booleanValue());
         case 17:
            return OtherScreensKt.settingsNotifyToggle(this.viewModel, ((Boolean) value).booleanValue());
         case 18:
            return OtherScreensKt.settingsPrivacyToggle(this.viewModel, ((Boolean) value).booleanValue());
         case 19:
            return OtherScreensKt.settingsIndexSelect(this.viewModel, ((Integer) value).intValue());
         case 20:
            return OtherScreensKt.modelFlagToggle(this.viewModel, ((Boolean) value).booleanValue());
         case 21:
            return OtherScreensKt.settingsEnableToggle(this.viewModel, ((Boolean) value).booleanValue());
         case 22:
            return OtherScreensKt.settingsToggleHandler(this.viewModel, ((Boolean) value).booleanValue());
         default:
            return OtherScreensKt.onToggleSetting(this.viewModel, ((Boolean) value).booleanValue());
      }
   }
}
