/*
 * Forwards each lambda-class call to the NetworkScreenKt composable of the same name, passing the
 * RowScope, composer and changed flags through unchanged. Every forwarder here takes a RowScope
 * and no other receiver. No two forwarders share a target, so one label's body can be edited
 * without touching another. No state is kept.
 */
package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import kotlin.Unit;

/**
 * The Network screen's composable singletons under the name the lambda classes call: each runs
 * the label in NetworkScreenSingletons.kt and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$NetworkScreenKt {
    /**
     * The forwarder's own name is what the lambda classes call, so renaming a target means
     * updating only this call.
     */
    public static Object startHotspotLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.startHotspotLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object stopHotspotLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.stopHotspotLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object connectLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.connectLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object disconnectLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.disconnectLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object scanNetworksLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.scanNetworksLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object copyAddressLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.copyAddressLabel(scope, composer, changed); return Unit.INSTANCE; }
    public static Object shareAddressLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.shareAddressLabel(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * This is the last RowScope label; like the others, its target receives the scope as its first
     * argument.
     */
    public static Object wifiSettingsLabel(RowScope scope, Composer composer, int changed) { NetworkScreenKt.wifiSettingsLabel(scope, composer, changed); return Unit.INSTANCE; }
}
