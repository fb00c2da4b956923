/*
 * Three-argument composable lambda that captures fifteen values and, on each call, passes all of
 * them plus the scope, composer and changed count to OtherScreensKt.settingsWithLaunchers; it has
 * a single target and no kind switch.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function0;
import y3.Function3;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

// Settings content lambda that also carries two launchers.
public final class OtherScreenBinder implements Function3 {
  public final boolean flag;
  public final AppSettings settings;
  public final ShelfViewModel viewModel;
  public final Context context;
  public final M.e0_2 state;
  public final androidx.activity.compose.ManagedActivityResultLauncher launcher;
  public final androidx.activity.compose.ManagedActivityResultLauncher launcher2;
  public final M.c0_2 slot;
  public final M.e0_2 state2;
  public final M.e0_2 state3;
  public final M.e0_2 state4;
  public final M.e0_2 state5;
  public final M.e0_2 state6;
  public final M.e0_2 state7;
  public final Function0 action;

  /**
   * Seven parameters share the type M.e0_2 and two share ManagedActivityResultLauncher, so the
   * compiler cannot catch swapped arguments at a call site; position alone decides which field
   * each value fills.
   */
  public OtherScreenBinder(boolean flag, AppSettings appSettings, ShelfViewModel shelfViewModel, Context context, M.e0_2 state, androidx.activity.compose.ManagedActivityResultLauncher launcher, androidx.activity.compose.ManagedActivityResultLauncher launcher2, M.c0_2 slot, M.e0_2 state2, M.e0_2 state3, M.e0_2 state4, M.e0_2 state5, M.e0_2 state6, M.e0_2 state7, Function0 action) {
    this.flag = flag;
    this.settings = appSettings;
    this.viewModel = shelfViewModel;
    this.context = context;
    this.state = state;
    this.launcher = launcher;
    this.launcher2 = launcher2;
    this.slot = slot;
    this.state2 = state2;
    this.state3 = state3;
    this.state4 = state4;
    this.state5 = state5;
    this.state6 = state6;
    this.state7 = state7;
    this.action = action;
  }

  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
    t.w_2 scope = (t.w_2)scopeArg;
    Composer composer = (Composer)composerArg;
    // changedArg is unboxed from Integer, so a null value throws NullPointerException before
    // anything is forwarded.
    int changed = (Integer)changedArg;
    boolean flag = this.flag;
    AppSettings appSettings = this.settings;
    ShelfViewModel shelfViewModel = this.viewModel;
    Context context = this.context;
    M.e0_2 state = this.state;
    androidx.activity.compose.ManagedActivityResultLauncher launcher = this.launcher;
    androidx.activity.compose.ManagedActivityResultLauncher launcher2 = this.launcher2;
    M.c0_2 slot = this.slot;
    M.e0_2 state2 = this.state2;
    M.e0_2 state3 = this.state3;
    M.e0_2 state4 = this.state4;
    M.e0_2 state5 = this.state5;
    M.e0_2 state6 = this.state6;
    M.e0_2 state7 = this.state7;
    Function0 action = this.action;
    // The arguments follow the constructor's order exactly, then the call-time scope, composer and
    // changed count, then a constant 0. Moving a parameter in the constructor without matching the
    // move here passes a different value of the same type with no compile error.
    return OtherScreensKt.settingsWithLaunchers(flag, appSettings, shelfViewModel, context, state, launcher, launcher2, slot, state2, state3, state4, state5, state6, state7, action, scope, composer, changed, 0);
  }
}
