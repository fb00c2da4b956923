/*
 * Adapts a three-argument callback to one of twenty-three shared composables, chosen by the
 * integer kind fixed at construction. invoke() casts the first argument to the receiver scope the
 * chosen target needs and the second to Composer, then unboxes the third to int and returns the
 * target's result. Unlike the other dispatchers in this package, a kind outside the known range
 * yields null instead of a fallback composable.
 */
package app.screens.deferred;

import runtime.Composer;


import io.ktor.openapi.Responses;

import java.util.Map;

import layout.ButtonScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import scopes.ItemScope;

import callbacks.ComposableRowFunction;

/**
 * Stateless apart from kind, so instances with equal kinds behave the same and can be shared
 * between call sites.
 */
public final class ComposableTernaryActionQuickShare implements ComposableRowFunction {

   // Selects which shared composable or serializer call invoke() runs.
   public final int kind;

   /**
    * The constructor does not validate kind. An unknown value is only noticed in invoke(), where
    * it reaches the default branch.
    */
   public ComposableTernaryActionQuickShare(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      // For kinds 0 to 22, first is a receiver scope, second the Composer and third an Integer.
      // The scope is LazyItemScope for 1, ItemScope for 2 and ButtonScope for the rest. Kinds 0 to
      // 13 come from other screens, 14 to 16 from permissions, 17 and 18 from pro, and 19 to 22
      // from quick share.
      switch (kind) {
         // Casts happen inside each branch, so only the chosen branch's types are checked. A
         // mismatched scope or a non-Composer second argument throws ClassCastException, and a
         // null third throws NullPointerException when intValue() unboxes it.
         case 0:
            return ComposableSingletons$OtherScreensKt.shareLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 1:
            // Kind 1 casts to LazyItemScope and kind 2 to ItemScope, two separately imported
            // types. The caller must supply the exact type each of these kinds casts to.
            return ComposableSingletons$OtherScreensKt.emptyLogItem((LazyItemScope) first, (Composer) second, ((Integer) third).intValue());
         case 2:
            return ComposableSingletons$OtherScreensKt.emptyDownloadsItem((ItemScope) first, (Composer) second, ((Integer) third).intValue());
         case 3:
            return ComposableSingletons$OtherScreensKt.exportLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 4:
            return ComposableSingletons$OtherScreensKt.addUserButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 5:
            return ComposableSingletons$OtherScreensKt.signOutLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 6:
            return ComposableSingletons$OtherScreensKt.importLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 7:
            return ComposableSingletons$OtherScreensKt.refreshLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 8:
            return ComposableSingletons$OtherScreensKt.viewLogLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 9:
            return ComposableSingletons$OtherScreensKt.shareLogLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 10:
            return ComposableSingletons$OtherScreensKt.shareTextLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 11:
            return ComposableSingletons$OtherScreensKt.clearLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 12:
            return ComposableSingletons$OtherScreensKt.copyLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 13:
            return ComposableSingletons$OtherScreensKt.revokeLabel((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 14:
            return ComposableSingletons$PermissionsScreenKt.continueButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 15:
            return ComposableSingletons$PermissionsScreenKt.notNowButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 16:
            return ComposableSingletons$PermissionsScreenKt.allowButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 17:
            return ComposableSingletons$ProScreenKt.manageSubscriptionButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 18:
            return ComposableSingletons$ProScreenKt.restorePurchasesButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 19:
            // Kinds 19 to 22 form the last valid block. Any value past 22 skips every target and
            // reaches the default.
            return ComposableSingletons$QuickShareKt.copyLinkButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 20:
            return ComposableSingletons$QuickShareKt.sendLinkButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 21:
            return ComposableSingletons$QuickShareKt.doneButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         case 22:
            return ComposableSingletons$QuickShareKt.cancelButton((ButtonScope) first, (Composer) second, ((Integer) third).intValue());
         // Any kind above 22 or below 0 returns null without rendering anything or reading the
         // arguments. A caller expecting a result must handle null; for example, kind 23 yields
         // null.
         default:
            return null;
      }
   }
}
