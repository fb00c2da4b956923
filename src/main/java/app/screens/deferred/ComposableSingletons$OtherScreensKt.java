/*
 * Forwards each lambda-class call to an OtherScreensKt composable, passing the receiver, composer
 * and changed flags through unchanged. Four receiver types occur: RowScope for most, plus
 * LazyGridItemScope, LazyItemScope and ColumnScope, each matching its target's first parameter.
 * Every forwarder's name matches its target except addUserButton, which calls addUserLabel. No
 * state is kept.
 */
package app.screens.deferred;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import kotlin.Unit;

/**
 * The other screens' composable singletons under the name the lambda classes call: each runs
 * the body in OtherScreens.kt and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$OtherScreensKt {
    /**
     * The RowScope forwarders start here and run through privacyLabel, apart from the two empty
     * items.
     */
    public static Object removeLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.removeLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object addLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.addLabel(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This is the one forwarder whose name differs from its target: it calls addUserLabel.
     */
    public static Object addUserButton(RowScope scope, Composer composer, int changed) { OtherScreensKt.addUserLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object shareLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.shareLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object clearLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.clearLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object revokeLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.revokeLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object copyLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.copyLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object saveLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.saveLabel(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This cancelLabel calls the OtherScreensKt body; ComponentsKt has a separate cancelLabel,
     * reached through a different singletons class.
     */
    public static Object cancelLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.cancelLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object shareLogLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.shareLogLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object viewLogLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.viewLogLabel(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * exportLabel and importLabel call separate targets, both with a RowScope.
     */
    public static Object exportLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.exportLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object importLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.importLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object signOutLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.signOutLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object shareTextLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.shareTextLabel(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * refreshLabel and refreshLabelTwo call separate targets, so each can change on its own.
     */
    public static Object refreshLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.refreshLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object refreshLabelTwo(RowScope scope, Composer composer, int changed) { OtherScreensKt.refreshLabelTwo(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * The LazyGridItemScope goes through, so emptyDownloadsItem runs inside a lazy grid's item.
     */
    public static Object emptyDownloadsItem(LazyGridItemScope scope, Composer composer, int changed) { OtherScreensKt.emptyDownloadsItem(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This is a list item, not a grid one: LazyItemScope is the receiver of a lazy list's item
     * content.
     */
    public static Object emptyLogItem(LazyItemScope scope, Composer composer, int changed) { OtherScreensKt.emptyLogItem(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This is the last RowScope forwarder.
     */
    public static Object privacyLabel(RowScope scope, Composer composer, int changed) { OtherScreensKt.privacyLabel(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This is the only ColumnScope forwarder; the scope reaches helpSectionContent as its first
     * argument, so its body lays out as Column content.
     */
    public static Object helpSectionContent(ColumnScope scope, Composer composer, int changed) { OtherScreensKt.helpSectionContent(scope, composer, changed); return Unit.INSTANCE; }
}
