/*
 * Routes a call made with a scope, a composer and changed flags to one of the stateless composable
 * bodies of the main activity, the shared components and the about, chat, files and nearby
 * screens, picked by an integer kind. Instances hold only that kind, so two built with the same
 * value behave alike. The body's return value is handed back unchanged.
 */
package app.lambdas;

import androidx.compose.material3.SnackbarData;

import app.screens.deferred.ComposableSingletons$MainActivityKt;
import app.screens.deferred.ComposableSingletons$ComponentsKt;
import app.screens.deferred.ComposableSingletons$AboutScreenKt;
import app.screens.deferred.ComposableSingletons$ChatScreenKt;
import app.screens.deferred.ComposableSingletons$FilesScreenKt;
import app.screens.deferred.ComposableSingletons$NearbyScreenKt;

// Composable singleton bodies taking (scope, composer, flags), selected by kind.
public final class ComposableSingletonLambda implements functions.ComposableRowFunction {public final int kind;
    /**
     * Each call runs the switch again on the fixed kind, and the instance keeps nothing between
     * calls.
     */
    @Override
  public final Object invoke(Object rowScope, Object composer, Object flags) {
    // The first argument's cast depends on the kind. Kind 26 expects an ItemScope, 12 and 13 a
    // LazyItemScope, 1 a SnackbarData and 0 an AnimatedVisibilityScope. Every other kind expects a ButtonScope.
    // Passing the wrong scope type throws ClassCastException at invocation, not at construction.
    return switch (kind) {
      // Kind 29, any larger kind and every negative kind land here and render sendEmptyState, so
      // an out-of-range kind shows this body instead of failing.
      default -> ComposableSingletons$NearbyScreenKt.sendEmptyState((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 25 to 28, along with the default, all route to the nearby screen.
      case 28 -> ComposableSingletons$NearbyScreenKt.sendTitleLabel((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 27 -> ComposableSingletons$NearbyScreenKt.sendSectionTitle((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 26 -> ComposableSingletons$NearbyScreenKt.sendItemRow((items.ItemScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 25 -> ComposableSingletons$NearbyScreenKt.receiveBadge((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 14 to 24 are files-screen button contents, so together with 12 and 13 below, the
      // files screen owns kinds 12 to 24.
      case 24 -> ComposableSingletons$FilesScreenKt.copyFileButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 23 -> ComposableSingletons$FilesScreenKt.addButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 22 -> ComposableSingletons$FilesScreenKt.bluetoothButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 21 -> ComposableSingletons$FilesScreenKt.shareButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 20 -> ComposableSingletons$FilesScreenKt.openButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 19 -> ComposableSingletons$FilesScreenKt.copyLinkButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 18 -> ComposableSingletons$FilesScreenKt.createButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 17 -> ComposableSingletons$FilesScreenKt.copyPathButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 16 -> ComposableSingletons$FilesScreenKt.shareLinkButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 15 -> ComposableSingletons$FilesScreenKt.copyChecksumButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 14 -> ComposableSingletons$FilesScreenKt.renameButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 12 and 13 are list items, the breadcrumb separator and the empty state, rather than
      // button contents.
      case 13 -> ComposableSingletons$FilesScreenKt.breadcrumbSeparatorItem((androidx.compose.foundation.lazy.LazyItemScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 12 -> ComposableSingletons$FilesScreenKt.emptyStateItem((androidx.compose.foundation.lazy.LazyItemScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 10 and 11 are the chat screen's clear and send buttons.
      case 11 -> ComposableSingletons$ChatScreenKt.chatClearButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 10 -> ComposableSingletons$ChatScreenKt.chatSendButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 6 to 9 belong to the about screen.
      case 9 -> ComposableSingletons$AboutScreenKt.aboutTabLabel((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 8 -> ComposableSingletons$AboutScreenKt.aboutTabIcon((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 7 -> ComposableSingletons$AboutScreenKt.aboutEraseButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 6 -> ComposableSingletons$AboutScreenKt.aboutLegalButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 3 to 5 are shared text-button contents from the components file, and the B and C
      // suffixes run in reverse kind order: 5 is B and 4 is C.
      case 5 -> ComposableSingletons$ComponentsKt.cancelTextButtonContentB((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 4 -> ComposableSingletons$ComponentsKt.cancelTextButtonContentC((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 3 -> ComposableSingletons$ComponentsKt.emptyTextButtonContent((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds 0 to 2 come from the main activity: the splash, the snackbar item and the decline
      // button.
      case 2 -> ComposableSingletons$MainActivityKt.declineButton((layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 1 -> ComposableSingletons$MainActivityKt.themedItem((SnackbarData) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 0 -> ComposableSingletons$MainActivityKt.animatedBrandSplash((androidx.compose.animation.AnimatedVisibilityScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      };
  }
  /**
   * The kind is stored as given with no check and is read only in invoke, so a wrong value shows
   * up only in which body renders.
   */
  public ComposableSingletonLambda(int kind) {
  this.kind = kind;
  }
}
