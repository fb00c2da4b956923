/*
 * Bundles seven ScreenState holders, three activity result launchers, three lists, settings, a
 * view model, a Context and a flag into one Action1 for the nearby send pane. Construction and
 * invocation are the only steps. The constructor stores each argument in order, and each invoke()
 * hands all seventeen to sendPane with the grid scope last.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.ArrayList;
import java.util.List;

import runtime.ScreenState;

import androidx.activity.compose.ManagedActivityResultLauncher;

import androidx.compose.foundation.lazy.grid.LazyGridScope;

import callbacks.Action1;

/**
 * Captures everything sendPane needs except the LazyGridScope, which arrives through invoke(). The
 * fields are final and passed unchanged on every call.
 */
public final class NearbyUnaryAction implements Action1 {

   public final List entries;

   /**
    * Declared as ArrayList, unlike entries and otherEntries, so callers must pass that concrete
    * class here.
    */
   public final ArrayList paths;

   public final List otherEntries;

   public final boolean enabled;

   public final ShelfViewModel viewModel;

   public final AppSettings appSettings;

   public final ScreenState nearbySelectedDevices;

   public final ScreenState nearbyAvailableDevices;

   public final ScreenState nearbyEffectiveDevices;

   /**
    * This field is a ManagedActivityResultLauncher despite sitting among the ScreenState fields;
    * isWifiSsidPermanentlyDenied and locationSettingsLauncher are launchers too.
    */
   public final ManagedActivityResultLauncher nearbyNeighbors;

   public final ScreenState autoSelectedServerId;

   public final ScreenState fgNearbyAdvertising;

   public final ScreenState showNearbyDiscoveryFlow;

   public final Context context;

   public final ManagedActivityResultLauncher isWifiSsidPermanentlyDenied;

   public final ManagedActivityResultLauncher locationSettingsLauncher;

   /**
    * Typed as ScreenState rather than a launcher. It is forwarded as the last captured argument,
    * just before the scope.
    */
   public final ScreenState locationPermissionLauncher;

   /**
    * Lists are stored by reference, not copied, so entries added or removed afterwards are visible
    * to sendPane. Several parameters share the ScreenState or launcher type, so swapping two of
    * them in a call still compiles and only shows up as wrong behaviour.
    */
   public NearbyUnaryAction(List list, ArrayList arrayList, List otherEntries, boolean enabled, ShelfViewModel shelfViewModel, AppSettings appSettings, ScreenState nearbySelectedDevices, ScreenState nearbyAvailableDevices, ScreenState nearbyEffectiveDevices, ManagedActivityResultLauncher nearbyNeighbors,
         ScreenState autoSelectedServerId, ScreenState fgNearbyAdvertising, ScreenState showNearbyDiscoveryFlow, Context context, ManagedActivityResultLauncher isWifiSsidPermanentlyDenied, ManagedActivityResultLauncher locationSettingsLauncher, ScreenState locationPermissionLauncher) {
      this.entries = list;
      this.paths = arrayList;
      this.otherEntries = otherEntries;
      this.enabled = enabled;
      this.viewModel = shelfViewModel;
      this.appSettings = appSettings;
      this.nearbySelectedDevices = nearbySelectedDevices;
      this.nearbyAvailableDevices = nearbyAvailableDevices;
      this.nearbyEffectiveDevices = nearbyEffectiveDevices;
      this.nearbyNeighbors = nearbyNeighbors;
      this.autoSelectedServerId = autoSelectedServerId;
      this.fgNearbyAdvertising = fgNearbyAdvertising;
      this.showNearbyDiscoveryFlow = showNearbyDiscoveryFlow;
      this.context = context;
      this.isWifiSsidPermanentlyDenied = isWifiSsidPermanentlyDenied;
      this.locationSettingsLauncher = locationSettingsLauncher;
      this.locationPermissionLauncher = locationPermissionLauncher;
   }

   @Override
   public final Object invoke(Object value) {
      // The argument order mirrors the constructor, with the scope last. The value must be a
      // LazyGridScope, otherwise the cast throws ClassCastException. States and holders are passed
      // by reference, so sendPane sees what they hold at call time, not at construction.
      return NearbyScreenKt.sendPane(this.entries, this.paths, this.otherEntries, this.enabled, this.viewModel, this.appSettings, this.nearbySelectedDevices, this.nearbyAvailableDevices, this.nearbyEffectiveDevices, this.nearbyNeighbors, this.autoSelectedServerId, this.fgNearbyAdvertising, this.showNearbyDiscoveryFlow, this.context, this.isWifiSsidPermanentlyDenied, this.locationSettingsLauncher, this.locationPermissionLauncher, (LazyGridScope) value);
   }
}
