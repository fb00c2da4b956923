package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;
import kotlin.Unit;

/**
 * The composable singletons of PermissionsScreen.kt under the name the lambda classes call: each runs
 * the body there and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$PermissionsScreenKt {
    public static Object allowButton(RowScope scope, Composer composer, int changed) { PermissionsScreenKt.allowButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object continueButton(RowScope scope, Composer composer, int changed) { PermissionsScreenKt.continueButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object notNowButton(RowScope scope, Composer composer, int changed) { PermissionsScreenKt.notNowButton(scope, composer, changed); return Unit.INSTANCE; }
}
