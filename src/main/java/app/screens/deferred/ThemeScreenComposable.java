/*
 * Two-argument composable lambda that renders jobRowItem for kind 0, given a DownloadJob and a
 * ShelfViewModel, or wraps content in invokeShelfTheme for any other kind, given a ThemeMode and a
 * Function2.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function2;

import com.lannodor.nas.data.DownloadJob;
import com.lannodor.nas.data.ThemeMode;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.theme.ThemeKt;
import com.lannodor.nas.vm.ShelfViewModel;

public final class ThemeScreenComposable implements Function2 {
  public final int kind;
  public final Object first;
  public final Object second;
  public final int changed;

  /**
   * The constructor order is changed count, kind, then the two values; invoke casts first and
   * second to the types the kind requires.
   */
  public ThemeScreenComposable(int changed, int kind, Object first, Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object composerArg, Object changedArg) {
    int kind = this.kind;
    // These casts run before the switch, so both kinds need a Composer and a non-null Integer.
    Composer composer = (Composer)composerArg;
    int changedFlags = (Integer)changedArg;
    switch (kind) {
      case 0: {
        ShelfViewModel shelfViewModel = (ShelfViewModel)this.second;
        int changed = this.changed;
        return OtherScreensKt.jobRowItem((DownloadJob)this.first, shelfViewModel, changed, composer, changedFlags);
      }
    }
    Function2 content = (Function2)this.second;
    int changed = this.changed;
    return ThemeKt.invokeShelfTheme((ThemeMode)this.first, content, changed, composer, changedFlags);
  }
}
