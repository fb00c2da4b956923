/*
 * Zero-argument action binding a ShelfViewModel and an AppSettings. It runs applySettings2 for
 * kind 0, commitSettings for kind 1 and applySettings for every other kind, passing both values
 * each time.
 */
package app.screens.deferred;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.Function0;

public final class SettingsActionProvider implements Function0 {
  public final int kind;
  public final ShelfViewModel viewModel;
  public final AppSettings settings;

  public SettingsActionProvider(ShelfViewModel shelfViewModel, AppSettings appSettings, int kind) {
    this.kind = kind;
    this.viewModel = shelfViewModel;
    this.settings = appSettings;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return OtherScreensKt.applySettings2(this.viewModel, this.settings);
      }
      case 1: {
        return OtherScreensKt.commitSettings(this.viewModel, this.settings);
      }
    }
    // Kind 2 and any out-of-range kind end up here.
    return OtherScreensKt.applySettings(this.viewModel, this.settings);
  }
}
