/*
 * Forwards a view model, a navigation controller and a provider action, plus the animated scope,
 * back stack entry, composer and changed flags it receives, to one of two about-destination
 * bodies.
 */
package app.lambdas;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.vm.ShelfViewModel;

import androidx.navigation.NavHostController;

// About destination bodies; the constructor used decides the kind.
public final class MainScreenLambda implements kotlin.jvm.functions.Function4 {public final int kind;
    @Override
  public final Object invoke(Object entry, Object args, Object composer, Object flags) {
    return switch (kind) {
      // Both bodies receive the captured values in the same order, view model then controller then
      // provider, whatever the constructor's parameter order.
      case 0 -> MainActivityKt.aboutDestinationAlt(viewModel, callback, provider, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) args, (runtime.Composer) composer, (Integer) flags);
      default -> MainActivityKt.aboutDestination(viewModel, callback, provider, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) args, (runtime.Composer) composer, (Integer) flags);
    };
  }
  public final ShelfViewModel viewModel;
  public final functions.NullaryAction provider;
  public final NavHostController callback;

  /**
   * Taking the controller before the provider selects kind 1, aboutDestination. The overload below
   * swaps them and selects kind 0, aboutDestinationAlt.
   */
  public MainScreenLambda(ShelfViewModel viewModel, NavHostController callback, functions.NullaryAction provider) {
    this.kind = 1;
    this.viewModel = viewModel;
    this.callback = callback;
    this.provider = provider;
  }

  public MainScreenLambda(ShelfViewModel viewModel, functions.NullaryAction provider, NavHostController callback) {
    this.kind = 0;
    this.viewModel = viewModel;
    this.provider = provider;
    this.callback = callback;
  }

}
