package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.QuickShareKt;
import kotlin.Unit;

/**
 * The composable singletons of QuickShare.kt under the name the lambda classes call: each runs
 * the body there and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$QuickShareKt {
    public static Object cancelButton(RowScope scope, Composer composer, int changed) { QuickShareKt.cancelButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object copyLinkButton(RowScope scope, Composer composer, int changed) { QuickShareKt.copyLinkButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object doneButton(RowScope scope, Composer composer, int changed) { QuickShareKt.doneButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object sendLinkButton(RowScope scope, Composer composer, int changed) { QuickShareKt.sendLinkButton(scope, composer, changed); return Unit.INSTANCE; }
}
