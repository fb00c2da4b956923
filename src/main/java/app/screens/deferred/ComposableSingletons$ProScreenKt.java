package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.ProScreenKt;
import kotlin.Unit;

/**
 * The composable singletons of ProScreen.kt under the name the lambda classes call: each runs
 * the body there and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$ProScreenKt {
    public static Object manageSubscriptionButton(RowScope scope, Composer composer, int changed) { ProScreenKt.manageSubscriptionButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object restorePurchasesButton(RowScope scope, Composer composer, int changed) { ProScreenKt.restorePurchasesButton(scope, composer, changed); return Unit.INSTANCE; }
}
