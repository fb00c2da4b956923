package app.lambdas;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.vm.ShelfViewModel;

// Destination bodies taking (entry, navArgs, composer, changed), selected by kind.
public final class MainActivityContentLambda implements kotlin.jvm.functions.Function4 {public final int kind;
    @Override
  public final Object invoke(Object entry, Object navArgs, Object composer, Object changed) {
    // Kinds 0 to 3 expect captured to be a NullaryAction. Every other kind, negatives included,
    // falls to the settings body and expects a ServerConnection. A mismatched capture throws
    // ClassCastException only when invoked, not when built.
    return switch (kind) {
      case 0 -> MainActivityKt.filesDestinationContent(viewModel, (functions.NullaryAction) captured, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) navArgs, (runtime.Composer) composer, (Integer) changed);
      case 1 -> MainActivityKt.filesDestination(viewModel, (functions.NullaryAction) captured, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) navArgs, (runtime.Composer) composer, (Integer) changed);
      case 2 -> MainActivityKt.downloadsDestination(viewModel, (functions.NullaryAction) captured, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) navArgs, (runtime.Composer) composer, (Integer) changed);
      case 3 -> MainActivityKt.networkDestination(viewModel, (functions.NullaryAction) captured, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) navArgs, (runtime.Composer) composer, (Integer) changed);
      default -> MainActivityKt.settingsDestination(viewModel, (androidx.navigation.NavHostController) captured, (androidx.compose.animation.AnimatedContentScope) entry, (androidx.navigation.NavBackStackEntry) navArgs, (runtime.Composer) composer, (Integer) changed);
    };
  }
  public final ShelfViewModel viewModel;
  public final Object captured;

  /**
   * The kind is stored unchecked, so the caller must pair it with a capture of the matching type.
   */
  public MainActivityContentLambda(ShelfViewModel viewModel, Object captured, int kind) {
    this.kind = kind;
    this.viewModel = viewModel;
    this.captured = captured;
  }

}
