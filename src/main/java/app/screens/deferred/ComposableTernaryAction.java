/*
 * Adapts a three-argument callback to one of thirty shared composables, each taking a receiver
 * scope, a Composer and an Integer. The integer kind fixed at construction picks the target.
 * invoke() casts the Composer and Integer once, then casts the first argument to the scope type
 * that target expects. Kinds 0 to 14 go to the nearby screen, 15 to 22 to the network screen, and
 * 23 onward to the other screens.
 */
package app.screens.deferred;

import runtime.Composer;

import app.screens.deferred.ComposableSingletons$NearbyScreenKt;

import layout.ButtonScope;
import layout.BoxScope;
import scopes.ItemScope;

import callbacks.ComposableRowFunction;

/**
 * Carries nothing but kind, so it can be built once per kind and reused for every call.
 */
public final class ComposableTernaryAction implements ComposableRowFunction {

   // Selects which shared composable invoke() renders.
   public final int kind;

   /**
    * Any int is stored as given. Kinds above 28 or below 0 all end up in the default branch of
    * invoke().
    */
   public ComposableTernaryAction(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      // These two casts run before the switch, so a second argument that is not a Composer, or a
      // third that is not an Integer, throws ClassCastException for every kind. Casting null
      // succeeds in Java, so these casts do not by themselves reject a null argument.
      Composer composer = (Composer) second;
      Integer intValue = (Integer) third;
      // The expected scope depends on kind: ItemScope for kinds 4 and 10, BoxScope for 25, and
      // ButtonScope for every other kind. The caller must pair each kind with the matching scope,
      // or the cast in that branch throws ClassCastException.
      switch (kind) {
         case 0:
            return ComposableSingletons$NearbyScreenKt.sendLabel((ButtonScope) first, composer, intValue);
         case 1:
            return ComposableSingletons$NearbyScreenKt.receiveLabel((ButtonScope) first, composer, intValue);
         case 2:
            return ComposableSingletons$NearbyScreenKt.scanLabel((ButtonScope) first, composer, intValue);
         case 3:
            return ComposableSingletons$NearbyScreenKt.stopLabel((ButtonScope) first, composer, intValue);
         case 4:
            return ComposableSingletons$NearbyScreenKt.emptyDevicesItem((ItemScope) first, composer, intValue);
         case 5:
            return ComposableSingletons$NearbyScreenKt.pickFilesLabel((ButtonScope) first, composer, intValue);
         case 6:
            return ComposableSingletons$NearbyScreenKt.retryLabel((ButtonScope) first, composer, intValue);
         case 7:
            return ComposableSingletons$NearbyScreenKt.acceptLabel((ButtonScope) first, composer, intValue);
         case 8:
            return ComposableSingletons$NearbyScreenKt.declineLabel((ButtonScope) first, composer, intValue);
         case 9:
            return ComposableSingletons$NearbyScreenKt.showQrLabel((ButtonScope) first, composer, intValue);
         case 10:
            return ComposableSingletons$NearbyScreenKt.emptyPendingItem((ItemScope) first, composer, intValue);
         case 11:
            return ComposableSingletons$NearbyScreenKt.grantLabel((ButtonScope) first, composer, intValue);
         case 12:
            return ComposableSingletons$NearbyScreenKt.openSettingsLabel((ButtonScope) first, composer, intValue);
         case 13:
            return ComposableSingletons$NearbyScreenKt.refreshDevicesLabel((ButtonScope) first, composer, intValue);
         case 14:
            return ComposableSingletons$NearbyScreenKt.doneLabel((ButtonScope) first, composer, intValue);
         case 15:
            return ComposableSingletons$NetworkScreenKt.startHotspotLabel((ButtonScope) first, composer, intValue);
         case 16:
            return ComposableSingletons$NetworkScreenKt.stopHotspotLabel((ButtonScope) first, composer, intValue);
         case 17:
            return ComposableSingletons$NetworkScreenKt.connectLabel((ButtonScope) first, composer, intValue);
         case 18:
            return ComposableSingletons$NetworkScreenKt.disconnectLabel((ButtonScope) first, composer, intValue);
         case 19:
            return ComposableSingletons$NetworkScreenKt.scanNetworksLabel((ButtonScope) first, composer, intValue);
         case 20:
            return ComposableSingletons$NetworkScreenKt.copyAddressLabel((ButtonScope) first, composer, intValue);
         case 21:
            return ComposableSingletons$NetworkScreenKt.shareAddressLabel((ButtonScope) first, composer, intValue);
         case 22:
            return ComposableSingletons$NetworkScreenKt.wifiSettingsLabel((ButtonScope) first, composer, intValue);
         case 23:
            return ComposableSingletons$OtherScreensKt.removeLabel((ButtonScope) first, composer, intValue);
         case 24:
            return ComposableSingletons$OtherScreensKt.addLabel((ButtonScope) first, composer, intValue);
         case 25:
            // The only BoxScope target. Handing it a ButtonScope, as most other kinds expect,
            // fails the cast.
            return ComposableSingletons$OtherScreensKt.helpSectionContent((BoxScope) first, composer, intValue);
         case 26:
            return ComposableSingletons$OtherScreensKt.privacyLabel((ButtonScope) first, composer, intValue);
         case 27:
            return ComposableSingletons$OtherScreensKt.saveLabel((ButtonScope) first, composer, intValue);
         case 28:
            return ComposableSingletons$OtherScreensKt.cancelLabel((ButtonScope) first, composer, intValue);
         // Covers kind 29 and every out-of-range value, rendering refreshLabelTwo. For example,
         // kind 30 or -1 lands here with no error.
         default:
            return ComposableSingletons$OtherScreensKt.refreshLabelTwo((ButtonScope) first, composer, intValue);
      }
   }
}
