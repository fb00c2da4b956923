package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import kotlin.Unit;

/**
 * The About screen's composable singletons under the name the lambda classes call: each runs
 * the icon or label in AboutScreenSingletons.kt and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$AboutScreenKt {
    public static Object aboutContent(Composer composer, int changed) { AboutScreenKt.aboutContent(composer, changed); return Unit.INSTANCE; }
    public static Object aboutTabLabel(RowScope scope, Composer composer, int changed) { AboutScreenKt.aboutTabLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object aboutTabIcon(RowScope scope, Composer composer, int changed) { AboutScreenKt.aboutTabIcon(scope, composer, changed); return Unit.INSTANCE; }
    public static Object aboutEraseButton(RowScope scope, Composer composer, int changed) { AboutScreenKt.aboutEraseButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object aboutLegalButton(RowScope scope, Composer composer, int changed) { AboutScreenKt.aboutLegalButton(scope, composer, changed); return Unit.INSTANCE; }
}
