package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import kotlin.Unit;

/**
 * The Chat screen's composable singletons under the name the lambda classes call: each runs
 * the icon or label in ChatScreen.kt and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$ChatScreenKt {
    public static Object chatTitle(Composer composer, int changed) { ChatScreenKt.chatTitle(composer, changed); return Unit.INSTANCE; }
    public static Object chatSendIcon(Composer composer, int changed) { ChatScreenKt.chatSendIcon(composer, changed); return Unit.INSTANCE; }
    public static Object chatMenuIcon(Composer composer, int changed) { ChatScreenKt.chatMenuIcon(composer, changed); return Unit.INSTANCE; }
    public static Object chatBackIcon(Composer composer, int changed) { ChatScreenKt.chatBackIcon(composer, changed); return Unit.INSTANCE; }
    public static Object chatClearButton(RowScope scope, Composer composer, int changed) { ChatScreenKt.chatClearButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object chatSendButton(RowScope scope, Composer composer, int changed) { ChatScreenKt.chatSendButton(scope, composer, changed); return Unit.INSTANCE; }
}
