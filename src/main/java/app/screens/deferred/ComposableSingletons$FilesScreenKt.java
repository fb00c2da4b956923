/*
 * Forwards each call from a lambda class to the composable of the same name in
 * FilesScreenSingletons.kt. The receiver scope, if there is one, is passed through untouched, and
 * so are the composer and the changed flags. The class holds no state and is never instantiated,
 * so the composition that invokes the lambdas decides alone when and how often each forwarder
 * runs. Three call shapes appear: no receiver, a RowScope receiver and a LazyItemScope receiver.
 * Each forwarder takes exactly the arguments its target takes, so any change to a target's
 * parameters must be made here as well.
 */
package app.screens.deferred;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import com.lannodor.nas.ui.screens.FilesScreenSingletonsKt;
import kotlin.Unit;

/**
 * The Files screen's composable singletons under the name the lambda classes call: each runs
 * the body in FilesScreenSingletons.kt and answers Unit, as the lambdas return their call's value.
 */
public final class ComposableSingletons$FilesScreenKt {
    /**
     * The LazyItemScope receiver comes first, then the composer and the changed flags, which is
     * the order a lazy-list item lambda with a receiver is invoked in.
     */
    public static Object breadcrumbSeparatorItem(LazyItemScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.breadcrumbSeparatorItem(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * There is no receiver, only the composer and the changed flags. These reach the target
     * unaltered, so its skip checks see the caller's bits.
     */
    public static Object settingsLabel(Composer composer, int changed) { FilesScreenSingletonsKt.settingsLabel(composer, changed); return Unit.INSTANCE; }
    /**
     * RowScope forwarders keep the scope as their first argument, so the target runs as a
     * Row-scoped body.
     */
    public static Object addButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.addButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object sortButton(Composer composer, int changed) { FilesScreenSingletonsKt.sortButton(composer, changed); return Unit.INSTANCE; }
    public static Object openWithLabel(Composer composer, int changed) { FilesScreenSingletonsKt.openWithLabel(composer, changed); return Unit.INSTANCE; }
    /**
     * shareButton and shareLinkButton each call their own target, so editing one body leaves the
     * other as it was.
     */
    public static Object shareButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.shareButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object bottomBarIcon(Composer composer, int changed) { FilesScreenSingletonsKt.bottomBarIcon(composer, changed); return Unit.INSTANCE; }
    public static Object closePreviewButton(Composer composer, int changed) { FilesScreenSingletonsKt.closePreviewButton(composer, changed); return Unit.INSTANCE; }
    public static Object clearClipboardButton(Composer composer, int changed) { FilesScreenSingletonsKt.clearClipboardButton(composer, changed); return Unit.INSTANCE; }
    /**
     * This is the second LazyItemScope forwarder; its target takes the same receiver as
     * breadcrumbSeparatorItem.
     */
    public static Object emptyStateItem(LazyItemScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.emptyStateItem(scope, composer, changed); return Unit.INSTANCE; }
    public static Object optionsIcon(Composer composer, int changed) { FilesScreenSingletonsKt.optionsIcon(composer, changed); return Unit.INSTANCE; }
    public static Object newFolderLabel(Composer composer, int changed) { FilesScreenSingletonsKt.newFolderLabel(composer, changed); return Unit.INSTANCE; }
    /**
     * This must be called where the lambda has a RowScope receiver; a slot without one needs a
     * no-receiver forwarder.
     */
    public static Object shareLinkButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.shareLinkButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object copyPathButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.copyPathButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object hiddenIcon(Composer composer, int changed) { FilesScreenSingletonsKt.hiddenIcon(composer, changed); return Unit.INSTANCE; }
    public static Object fullscreenIcon(Composer composer, int changed) { FilesScreenSingletonsKt.fullscreenIcon(composer, changed); return Unit.INSTANCE; }
    /**
     * shareIcon takes no scope while shareButton does, so the two do not fit the same slot shape.
     */
    public static Object shareIcon(Composer composer, int changed) { FilesScreenSingletonsKt.shareIcon(composer, changed); return Unit.INSTANCE; }
    public static Object selectAllIcon(Composer composer, int changed) { FilesScreenSingletonsKt.selectAllIcon(composer, changed); return Unit.INSTANCE; }
    public static Object searchIcon(Composer composer, int changed) { FilesScreenSingletonsKt.searchIcon(composer, changed); return Unit.INSTANCE; }
    /**
     * createButton and addButton call separate targets, even though both take a RowScope.
     */
    public static Object createButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.createButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object renameLabel(Composer composer, int changed) { FilesScreenSingletonsKt.renameLabel(composer, changed); return Unit.INSTANCE; }
    public static Object everywhereLabel(Composer composer, int changed) { FilesScreenSingletonsKt.everywhereLabel(composer, changed); return Unit.INSTANCE; }
    public static Object copyChecksumButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.copyChecksumButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object detailsLabel(Composer composer, int changed) { FilesScreenSingletonsKt.detailsLabel(composer, changed); return Unit.INSTANCE; }
    public static Object folderIcon(Composer composer, int changed) { FilesScreenSingletonsKt.folderIcon(composer, changed); return Unit.INSTANCE; }
    /**
     * closeLabel and closePreviewButton both take no receiver but call separate bodies.
     */
    public static Object closeLabel(Composer composer, int changed) { FilesScreenSingletonsKt.closeLabel(composer, changed); return Unit.INSTANCE; }
    public static Object openButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.openButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object dataUsageIcon(Composer composer, int changed) { FilesScreenSingletonsKt.dataUsageIcon(composer, changed); return Unit.INSTANCE; }
    /**
     * The selection labels, clearSelectionLabel here and invertSelectionLabel below, each forward
     * to their own target without a receiver.
     */
    public static Object clearSelectionLabel(Composer composer, int changed) { FilesScreenSingletonsKt.clearSelectionLabel(composer, changed); return Unit.INSTANCE; }
    public static Object moreLabel(Composer composer, int changed) { FilesScreenSingletonsKt.moreLabel(composer, changed); return Unit.INSTANCE; }
    public static Object overflowIcon(Composer composer, int changed) { FilesScreenSingletonsKt.overflowIcon(composer, changed); return Unit.INSTANCE; }
    public static Object bluetoothButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.bluetoothButton(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * renameButton takes a RowScope and renameLabel takes none; pick the one that matches the
     * slot's receiver.
     */
    public static Object renameButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.renameButton(scope, composer, changed); return Unit.INSTANCE; }
    public static Object largestFilesLabel(Composer composer, int changed) { FilesScreenSingletonsKt.largestFilesLabel(composer, changed); return Unit.INSTANCE; }
    /**
     * deleteLabel has no receiver, so it fits any slot invoked with only a composer and changed
     * flags.
     */
    public static Object deleteLabel(Composer composer, int changed) { FilesScreenSingletonsKt.deleteLabel(composer, changed); return Unit.INSTANCE; }
    public static Object invertSelectionLabel(Composer composer, int changed) { FilesScreenSingletonsKt.invertSelectionLabel(composer, changed); return Unit.INSTANCE; }
    /**
     * copyLinkButton, copyFileButton, copyPathButton and copyChecksumButton each call their own
     * RowScope target.
     */
    public static Object copyLinkButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.copyLinkButton(scope, composer, changed); return Unit.INSTANCE; }
    /**
     * As with every forwarder here, Unit is returned only after the target finishes, and any
     * exception it throws passes straight through.
     */
    public static Object copyFileButton(RowScope scope, Composer composer, int changed) { FilesScreenSingletonsKt.copyFileButton(scope, composer, changed); return Unit.INSTANCE; }
}
