package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.components.ComponentsKt;
import kotlin.Unit;

/**
 * The composable singletons of Components.kt under the name the lambda classes call: each runs
 * the body there and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$ComponentsKt {
    public static Object cancelTextButtonContentB(RowScope scope, Composer composer, int changed) { ComponentsKt.cancelLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object cancelTextButtonContentC(RowScope scope, Composer composer, int changed) { ComponentsKt.cancelLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object emptyTextButtonContent(RowScope scope, Composer composer, int changed) { ComponentsKt.noActions(scope, composer, changed); return Unit.INSTANCE; }
}
