package app.screens.deferred;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.SnackbarData;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.MainActivityKt;
import kotlin.Unit;

/**
 * The composable singletons of MainActivity.kt under the name the lambda classes call: each runs
 * the body there and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$MainActivityKt {
    public static Object animatedBrandSplash(AnimatedVisibilityScope scope, Composer composer, int changed) { MainActivityKt.animatedBrandSplash(scope, composer, changed); return Unit.INSTANCE; }
    public static Object declineButton(RowScope scope, Composer composer, int changed) { MainActivityKt.declineButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object themedItem(SnackbarData data, Composer composer, int changed) { MainActivityKt.shelfSnackbar(data, composer, changed); return Unit.INSTANCE; }
}
