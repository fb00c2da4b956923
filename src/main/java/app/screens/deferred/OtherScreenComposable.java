/*
 * Three-argument composable lambda that captures eighteen values, thirteen of them of type M.e0_2,
 * and forwards all of them with the scope, composer and changed count to
 * OtherScreensKt.settingsContent; it has one target and no kind switch.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function3;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

// Settings content lambda holding the captured screen states.
public final class OtherScreenComposable implements Function3 {
  public final boolean flag;
  public final ShelfViewModel viewModel;
  public final M.e0_2 state1;
  public final AppSettings settings;
  public final M.e0_2 state2;
  public final M.e0_2 state3;
  public final M.e0_2 state4;
  public final M.e0_2 state5;
  public final M.e0_2 state6;
  public final M.e0_2 state7;
  public final Context context;
  public final M.e0_2 state8;
  public final M.e0_2 state9;
  public final M.e0_2 state10;
  public final M.e0_2 state11;
  public final M.e0_2 state12;
  public final j3.k_2 value;
  public final M.e0_2 state13;

  /**
   * The parameter order is flag, view model, state1, settings, state2 to state7, context, state8
   * to state12, value, state13. Because the states share one type, only their position keeps them
   * apart.
   */
  public OtherScreenComposable(boolean flag, ShelfViewModel shelfViewModel, M.e0_2 state1, AppSettings appSettings, M.e0_2 state2, M.e0_2 state3, M.e0_2 state4, M.e0_2 state5, M.e0_2 state6, M.e0_2 state7, Context context, M.e0_2 state8, M.e0_2 state9, M.e0_2 state10, M.e0_2 state11, M.e0_2 state12, j3.k_2 value, M.e0_2 state13) {
    this.flag = flag;
    this.viewModel = shelfViewModel;
    this.state1 = state1;
    this.settings = appSettings;
    this.state2 = state2;
    this.state3 = state3;
    this.state4 = state4;
    this.state5 = state5;
    this.state6 = state6;
    this.state7 = state7;
    this.context = context;
    this.state8 = state8;
    this.state9 = state9;
    this.state10 = state10;
    this.state11 = state11;
    this.state12 = state12;
    this.value = value;
    this.state13 = state13;
  }

  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
    t.w_2 scope = (t.w_2)scopeArg;
    Composer composer = (Composer)composerArg;
    // A null changedArg fails here on unboxing.
    int changed = (Integer)changedArg;
    boolean flag = this.flag;
    ShelfViewModel shelfViewModel = this.viewModel;
    M.e0_2 state1 = this.state1;
    AppSettings appSettings = this.settings;
    M.e0_2 state2 = this.state2;
    M.e0_2 state3 = this.state3;
    M.e0_2 state4 = this.state4;
    M.e0_2 state5 = this.state5;
    M.e0_2 state6 = this.state6;
    M.e0_2 state7 = this.state7;
    Context context = this.context;
    M.e0_2 state8 = this.state8;
    M.e0_2 state9 = this.state9;
    M.e0_2 state10 = this.state10;
    M.e0_2 state11 = this.state11;
    M.e0_2 state12 = this.state12;
    j3.k_2 value = this.value;
    M.e0_2 state13 = this.state13;
    // The order matches the constructor, followed by the call-time arguments and a constant 0;
    // keeping both lists aligned is what keeps each state in its own parameter.
    return OtherScreensKt.settingsContent(flag, shelfViewModel, state1, appSettings, state2, state3, state4, state5, state6, state7, context, state8, state9, state10, state11, state12, value, state13, scope, composer, changed, 0);
  }
}
