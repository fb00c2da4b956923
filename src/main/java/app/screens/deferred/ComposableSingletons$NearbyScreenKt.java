/*
 * Forwards each lambda-class call to a composable in NearbyScreen.kt whose name differs from the
 * forwarder's own, so the target must be read from the call. Several targets take no receiver;
 * those forwarders still accept a RowScope or LazyGridItemScope to fit their slot's shape, then
 * drop it. Four targets serve two forwarders each: ReceiveHereText, ShowPairedDevicesText,
 * EmptyComposable and SendToText. No state is kept.
 */
package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import kotlin.Unit;

/**
 * The Nearby screen's composable singletons under the name the lambda classes call: each runs
 * the label, icon or item body in NearbyScreen.kt that shows the same thing, and answers Unit, as
 * the lambdas return their call's value. Bodies that take no scope are called without it.
 */
public final class ComposableSingletons$NearbyScreenKt {
    /**
     * The RowScope is kept because SendTextButton takes it as its first argument.
     */
    public static Object sendLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.SendTextButton(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * The RowScope is accepted to fit the slot but not passed on, since ReceiveHereText takes only
     * the composer and the changed flags.
     */
    public static Object receiveLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.ReceiveHereText(composer, changed); return Unit.INSTANCE; }
    /**
     * This shares its target with refreshDevicesLabel, so changing ShowPairedDevicesText changes
     * both.
     */
    public static Object scanLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.ShowPairedDevicesText(scope, composer, changed); return Unit.INSTANCE; }
    public static Object stopLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.CancelButton(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * The LazyGridItemScope is forwarded, so EmptyStateItem runs as a grid item body.
     */
    public static Object emptyDevicesItem(LazyGridItemScope scope, Composer composer, int changed) { NearbyScreenKt.EmptyStateItem(scope, composer, changed); return Unit.INSTANCE; }
    public static Object pickFilesLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.SendFilesButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object retryLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.SendAgainButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object acceptLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.AcceptButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object declineLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.DeclineButton(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * The scope is dropped because ShowQrCodeIcon takes none.
     */
    public static Object showQrLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.ShowQrCodeIcon(composer, changed); return Unit.INSTANCE; }
    /**
     * The grid scope is dropped; EmptyComposable is also the target of sendEmptyState.
     */
    public static Object emptyPendingItem(LazyGridItemScope scope, Composer composer, int changed) { NearbyScreenKt.EmptyComposable(composer, changed); return Unit.INSTANCE; }
    public static Object grantLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.TurnOnButton(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * The scope is dropped because SettingsIcon takes only the composer and the changed flags.
     */
    public static Object openSettingsLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.SettingsIcon(composer, changed); return Unit.INSTANCE; }
    public static Object refreshDevicesLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.ShowPairedDevicesText(scope, composer, changed); return Unit.INSTANCE; }
    public static Object doneLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.DoneButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object sendEmptyState(RowScope scope, Composer composer, int changed) { NearbyScreenKt.EmptyComposable(composer, changed); return Unit.INSTANCE; }
    /**
     * sendTitleLabel and sendSectionTitle both call SendToText and both drop the scope.
     */
    public static Object sendTitleLabel(RowScope scope, Composer composer, int changed) { NearbyScreenKt.SendToText(composer, changed); return Unit.INSTANCE; }
    public static Object sendSectionTitle(RowScope scope, Composer composer, int changed) { NearbyScreenKt.SendToText(composer, changed); return Unit.INSTANCE; }
    /**
     * The LazyGridItemScope is passed on to ItemSpacer.
     */
    public static Object sendItemRow(LazyGridItemScope scope, Composer composer, int changed) { NearbyScreenKt.ItemSpacer(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This has the same target as receiveLabel and drops the scope in the same way.
     */
    public static Object receiveBadge(RowScope scope, Composer composer, int changed) { NearbyScreenKt.ReceiveHereText(composer, changed); return Unit.INSTANCE; }
}
