/*
 * Three-argument composable lambda for four screen bodies. Each of the four constructors fixes a
 * kind and stores different types in the shared first, second and extra fields, while context,
 * viewModel, firstState and secondState keep the same type for every kind. invoke casts the shared
 * fields back according to kind and forwards them with the scope, composer and changed count;
 * every kind expects a t.w_2 scope.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function0;
import y3.Function3;

import android.content.Context;

import com.lannodor.nas.billing.ProFeature;
import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.ProScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

// Screen content lambda; kind selects the screen body it forwards to.
public final class ScreenRouteComposable implements Function3 {
  public final int kind;
  /**
   * Kind 0 stores a CoroutineScope here, kinds 1 and 2 an AppSettings, and kind 3 a ProFeature.
   */
  public final Object first;
  /**
   * Kinds 0 and 1 store the text here, kind 2 a third M.e0_2, and kind 3 the ColorScheme.
   */
  public final Object second;
  public final Context context;
  public final ShelfViewModel viewModel;
  public final M.e0_2 firstState;
  public final M.e0_2 secondState;
  /**
   * Kinds 0 and 3 store a Function0 here, kind 1 a List, and kind 2 an M.c0_2.
   */
  public final Object extra;

  /**
   * The four overloads differ in parameter types and order, for example ShelfViewModel then
   * Context for kind 0 but ShelfViewModel then M.e0_2 for kind 1, so the argument order at the
   * call site picks the screen.
   */
  public ScreenRouteComposable(ShelfViewModel shelfViewModel, Context context, CoroutineScope coroutineScope, String text, M.e0_2 state, M.e0_2 state2, Function0 action) {
    this.kind = 0;
    this.viewModel = shelfViewModel;
    this.context = context;
    this.first = coroutineScope;
    this.second = text;
    this.firstState = state;
    this.secondState = state2;
    this.extra = action;
  }

  public ScreenRouteComposable(ShelfViewModel shelfViewModel, M.e0_2 state, Context context, String text, AppSettings appSettings, M.e0_2 state2, List list) {
    this.kind = 1;
    this.viewModel = shelfViewModel;
    this.firstState = state;
    this.context = context;
    this.second = text;
    this.first = appSettings;
    this.secondState = state2;
    this.extra = list;
  }

  public ScreenRouteComposable(AppSettings appSettings, M.e0_2 state, ShelfViewModel shelfViewModel, Context context, M.e0_2 state2, M.e0_2 state3, M.c0_2 slot) {
    this.kind = 2;
    this.first = appSettings;
    this.firstState = state;
    this.viewModel = shelfViewModel;
    this.context = context;
    this.secondState = state2;
    this.second = state3;
    this.extra = slot;
  }

  public ScreenRouteComposable(ProFeature proFeature, androidx.compose.material3.ColorScheme colors, Context context, ShelfViewModel shelfViewModel, M.e0_2 state, M.e0_2 state2, Function0 action) {
    this.kind = 3;
    this.first = proFeature;
    this.second = colors;
    this.context = context;
    this.viewModel = shelfViewModel;
    this.firstState = state;
    this.secondState = state2;
    this.extra = action;
  }

  @Override
  public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
    switch (this.kind) {
      case 0: {
        t.w_2 scope = (t.w_2)scopeArg;
        Composer composer = (Composer)composerArg;
        int changed = (Integer)changedArg;
        ShelfViewModel shelfViewModel = this.viewModel;
        Context context = this.context;
        Object coroutineScope = this.first;
        String text = (String)this.second;
        M.e0_2 state = this.firstState;
        M.e0_2 state2 = this.secondState;
        Function0 action = (Function0)this.extra;
        // filesRouteContent receives the captured values in constructor order, then the scope,
        // composer and changed count.
        return FilesScreenKt.filesRouteContent(shelfViewModel, context, (CoroutineScope)coroutineScope, text, state, state2, action, scope, composer, changed);
      }
      case 1: {
        t.w_2 scope = (t.w_2)scopeArg;
        Composer composer = (Composer)composerArg;
        int changed = (Integer)changedArg;
        ShelfViewModel shelfViewModel = this.viewModel;
        M.e0_2 state = this.firstState;
        Context context = this.context;
        String text = (String)this.second;
        AppSettings appSettings = (AppSettings)this.first;
        M.e0_2 state2 = this.secondState;
        List list = (List)this.extra;
        return NetworkScreenKt.networkRouteContent(shelfViewModel, state, context, text, appSettings, state2, list, scope, composer, changed);
      }
      case 2: {
        t.w_2 scope = (t.w_2)scopeArg;
        Composer composer = (Composer)composerArg;
        int changed = (Integer)changedArg;
        AppSettings appSettings = (AppSettings)this.first;
        M.e0_2 state = this.firstState;
        ShelfViewModel shelfViewModel = this.viewModel;
        Context context = this.context;
        M.e0_2 state2 = this.secondState;
        // The call passes secondState before the value held in second, which keeps the order
        // state2, state3 that the constructor received.
        M.e0_2 state3 = (M.e0_2)this.second;
        M.c0_2 slot = (M.c0_2)this.extra;
        return OtherScreensKt.settingsRouteContent(appSettings, state, shelfViewModel, context, state2, state3, slot, scope, composer, changed);
      }
    }
    // Kind 3 is the fallback branch and the only kind left, since no constructor sets any other.
    t.w_2 scope = (t.w_2)scopeArg;
    Composer composer = (Composer)composerArg;
    int changed = (Integer)changedArg;
    ProFeature proFeature = (ProFeature)this.first;
    androidx.compose.material3.ColorScheme colors = (androidx.compose.material3.ColorScheme)this.second;
    Context context = this.context;
    ShelfViewModel shelfViewModel = this.viewModel;
    M.e0_2 state = this.firstState;
    M.e0_2 state2 = this.secondState;
    Function0 action = (Function0)this.extra;
    return ProScreenKt.proFeatureContent(proFeature, colors, context, shelfViewModel, state, state2, action, scope, composer, changed);
  }
}
