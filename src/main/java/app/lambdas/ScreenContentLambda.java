package app.lambdas;

import androidx.activity.compose.ManagedActivityResultLauncher;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.data.PendingUpload;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;

import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.selects.SelectInstance;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

// Three-argument bodies over a single captured value, selected by kind.
public final class ScreenContentLambda implements functions.ComposableRowFunction {public final int kind;
    @Override
  public final Object invoke(Object p1, Object p2, Object p3) {
    // Kinds 0 to 2 treat p2 as a Composer and p3 as the changed flags. Kinds 3 and up are
    // coroutine callbacks where p3 is a CoroutineContext. Kind 4 passes p2 and p3 uncast, and every kind
    // above 4 lands in the default, which requires p2 to be a Unit.
    return switch (this.kind) {
      case 0 -> MainActivityKt.tabIconContent((androidx.compose.ui.graphics.vector.ImageVector) this.captured, (androidx.compose.foundation.layout.RowScope) p1, (runtime.Composer) p2, (Integer) p3);
      case 1 -> NearbyScreenKt.pendingCardUpload((PendingUpload) this.captured, (layout.ButtonScope) p1, (runtime.Composer) p2, (Integer) p3);
      case 2 -> NetworkScreenKt.renderQuickShare((ManagedActivityResultLauncher) this.captured, (layout.BoxScope) p1, (runtime.Composer) p2, (Integer) p3);
      default -> null;};
  }
  public final Object captured;

  /**
   * Nothing here checks that captured matches the kind.
   */
  public ScreenContentLambda(int kind, Object captured) {
    this.kind = kind;
    this.captured = captured;
  }

}
