/*
 * Defines the fixed icons, labels and button bodies used on the files screen. Each piece of
 * content is built once as a private top-level composable lambda, and an internal @Composable
 * function runs it. Wrappers that take a RowScope or LazyItemScope call their lambda with that
 * scope as receiver, so the caller must already be inside a Row or a lazy list item. None of the
 * lambdas captures state or parameters, so every call site and every recomposition shares the same
 * instance. Several vectors are shared between entries, and those entries differ only in
 * description, tint or the argument passed to c_2.l.
 */
package com.lannodor.nas.ui.screens

import F3.G
import I3.s1_2
import K0.k_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.a_2
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataUsage
import androidx.compose.material.icons.outlined.FlipToBack
import androidx.compose.material.icons.outlined.Fullscreen
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material.icons.outlined.SelectAll
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lannodor.nas.ui.components.EmptyState
import f0.u_2

/**
 * Runs the separator lambda with the caller's LazyItemScope as receiver. The lambda body never
 * reads the scope, but its receiver type means it can only be invoked from a lazy list item.
 */
@Composable
internal fun breadcrumbSeparatorItem(scope: LazyItemScope) = scope.breadcrumbSeparatorItemContent()

@Composable
internal fun settingsLabel() = settingsLabelContent()

/**
 * The lambda's Icon, Spacer and Text become separate children of the caller's Row, so they are
 * laid out side by side rather than stacked.
 */
@Composable
internal fun addButton(scope: RowScope) = scope.addButtonContent()

@Composable
internal fun sortButton() = sortButtonContent()

@Composable
internal fun cancelButton(scope: RowScope) = scope.cancelButtonContent()

@Composable
internal fun openWithLabel() = openWithLabelContent()

@Composable
internal fun shareButton(scope: RowScope) = scope.shareButtonContent()

/**
 * The icon comes from A3.a_2.v() and has no description, so the surrounding control must supply
 * any accessible label.
 */
@Composable
internal fun bottomBarIcon() = bottomBarIconContent()

@Composable
internal fun closePreviewButton() = closePreviewButtonContent()

/**
 * Uses the same a.b_2.u() vector as the close-preview, clear-selection and close icons, so only
 * the description tells them apart.
 */
@Composable
internal fun clearClipboardButton() = clearClipboardButtonContent()

/**
 * Needs a LazyItemScope, so it is emitted as an item of the results list rather than in place of
 * the list.
 */
@Composable
internal fun emptyStateItem(scope: LazyItemScope) = scope.emptyStateItemContent()

@Composable
internal fun optionsIcon() = optionsIconContent()

@Composable
internal fun newFolderLabel() = newFolderLabelContent()

@Composable
internal fun shareLinkButton(scope: RowScope) = scope.shareLinkButtonContent()

@Composable
internal fun copyPathButton(scope: RowScope) = scope.copyPathButtonContent()

@Composable
internal fun hiddenIcon() = hiddenIconContent()

@Composable
internal fun fullscreenIcon() = fullscreenIconContent()

@Composable
internal fun shareIcon() = shareIconContent()

@Composable
internal fun selectAllIcon() = selectAllIconContent()

@Composable
internal fun searchIcon() = searchIconContent()

@Composable
internal fun createButton(scope: RowScope) = scope.createButtonContent()

@Composable
internal fun renameLabel() = renameLabelContent()

@Composable
internal fun everywhereLabel() = everywhereLabelContent()

@Composable
internal fun copyChecksumButton(scope: RowScope) = scope.copyChecksumButtonContent()

@Composable
internal fun detailsLabel() = detailsLabelContent()

@Composable
internal fun folderIcon() = folderIconContent()

@Composable
internal fun closeLabel() = closeLabelContent()

@Composable
internal fun openButton(scope: RowScope) = scope.openButtonContent()

@Composable
internal fun dataUsageIcon() = dataUsageIconContent()

@Composable
internal fun clearSelectionLabel() = clearSelectionLabelContent()

@Composable
internal fun moreLabel() = moreLabelContent()

@Composable
internal fun overflowIcon() = overflowIconContent()

@Composable
internal fun bluetoothButton(scope: RowScope) = scope.bluetoothButtonContent()

@Composable
internal fun renameButton(scope: RowScope) = scope.renameButtonContent()

@Composable
internal fun largestFilesLabel() = largestFilesLabelContent()

@Composable
internal fun deleteLabel() = deleteLabelContent()

@Composable
internal fun invertSelectionLabel() = invertSelectionLabelContent()

@Composable
internal fun copyLinkButton(scope: RowScope) = scope.copyLinkButtonContent()

@Composable
internal fun copyFileButton(scope: RowScope) = scope.copyFileButtonContent()

/**
 * Text-only body. It passes the same k_2.j weight as the Rename and Copy link buttons, so changing
 * that one value changes all three together.
 */
private val createButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Create", fontWeight = k_2.j)
}

private val newFolderLabelContent: @Composable (() -> Unit) = @Composable {
    Text(text = "New folder")
}

private val everywhereLabelContent: @Composable (() -> Unit) = @Composable {
    Text(text = "Everywhere")
}

/**
 * Icon, Spacer, then label, in that order. The icon's contentDescription is null, so the visible
 * "Share" text is the only label this button carries.
 */
private val shareButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(imageVector = G.O(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 16f))
    Spacer(modifier = c_2.p(6f))
    Text(text = "Share")
}

/**
 * This icon stands alone with no text beside it, so its contentDescription is the only accessible
 * name for the search control.
 */
private val searchIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = Icons.Outlined.Search, contentDescription = "Search")
}

/**
 * Same vector as clearSelectionLabelContent and closeLabelContent. This one passes 18f to c_2.l,
 * the clipboard variant passes 16f, and the other two pass no modifier at all.
 */
private val closePreviewButtonContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.u(), contentDescription = "Close preview", modifier = c_2.l(Y.n_2.a, 18f))
}

/**
 * The tint is read from MaterialTheme.colorScheme.error during composition, so it follows theme or
 * dark-mode changes without this lambda being rebuilt.
 */
private val deleteLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = s1_2.J(), contentDescription = "Delete", tint = MaterialTheme.colorScheme.error)
}

private val clearSelectionLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.u(), contentDescription = "Clear selection")
}

private val copyChecksumButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Copy checksum")
}

/**
 * Draws the same G.O() vector as shareButtonContent. Here it stands alone, so it carries the
 * "Share" description and the u_2.c tint.
 */
private val shareIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = G.O(), contentDescription = "Share", tint = u_2.c)
}

/**
 * Icon only, with no Spacer or Text. The Row therefore holds a single child, and "Send via
 * Bluetooth" is its only label.
 */
private val bluetoothButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(imageVector = U1.a_2.t(), contentDescription = "Send via Bluetooth", modifier = c_2.l(Y.n_2.a, 16f))
}

private val copyPathButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Copy path")
}

private val renameButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Rename", fontWeight = k_2.j)
}

/**
 * Decorative: the description is null and 14f goes to c_2.l, the smallest value passed anywhere in
 * this file.
 */
private val folderIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = s1_2.O(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 14f))
}

private val openButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.y(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 16f))
    Spacer(modifier = c_2.p(6f))
    Text(text = "Open")
}

private val invertSelectionLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = Icons.Outlined.FlipToBack, contentDescription = "Invert selection")
}

/**
 * Uses t2.a_2.p(), which is a different vector from the G.I() in overflowIconContent, even though
 * both sit on overflow-style controls.
 */
private val moreLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = t2.a_2.p(), contentDescription = "More")
}

/**
 * Shares V4.a_2.R() with sortButtonContent. This one passes null as the description and 16f to
 * c_2.l, while the sort icon is labelled "Sort".
 */
private val optionsIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = V4.a_2.R(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 16f))
}

private val hiddenIconContent: @Composable (() -> Unit) = @Composable {
    Icon(
        imageVector = Icons.Outlined.VisibilityOff,
        contentDescription = null,
        modifier = c_2.l(Y.n_2.a, 18f)
    )
}

/**
 * The slash is a plain Text coloured with the theme's outline colour, which keeps it visually
 * apart from the clickable path segments it separates.
 */
private val breadcrumbSeparatorItemContent: @Composable (LazyItemScope.() -> Unit) = @Composable {
    Text(text = "/", modifier = a_2.l(Y.n_2.a, 2f, 0f, 2), color = MaterialTheme.colorScheme.outline)
}

private val emptyStateItemContent: @Composable (LazyItemScope.() -> Unit) = @Composable {
    // Both strings are constant, so the same message appears whatever query or filter produced the
    // empty result.
    EmptyState("Nothing found", "Searched the Shelf folder and the whole phone (Android/ excluded).")
}

private val closeLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.u(), contentDescription = "Close", tint = u_2.c)
}

private val largestFilesLabelContent: @Composable (() -> Unit) = @Composable {
    Text(text = "Largest files")
}

private val dataUsageIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = Icons.Outlined.DataUsage, contentDescription = null, modifier = c_2.l(Y.n_2.a, 18f))
}

/**
 * Uses the same a.b_2.y() vector as openButtonContent. Here it stands alone, so it needs the "Open
 * with" description and takes the u_2.c tint.
 */
private val openWithLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.y(), contentDescription = "Open with", tint = u_2.c)
}

private val cancelButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Cancel")
}

private val settingsLabelContent: @Composable (() -> Unit) = @Composable {
    Text(text = "Settings")
}

/**
 * Like the other decorative icons, it passes null as the description and 18f to c_2.l.
 */
private val bottomBarIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = A3.a_2.v(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 18f))
}

private val detailsLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = V4.a_2.H(), contentDescription = "Details")
}

private val renameLabelContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.v(), contentDescription = "Rename")
}

private val fullscreenIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = Icons.Outlined.Fullscreen, contentDescription = "Full screen")
}

private val overflowIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = G.I(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 18f))
}

private val clearClipboardButtonContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = a.b_2.u(), contentDescription = "Clear clipboard", modifier = c_2.l(Y.n_2.a, 16f))
}

private val selectAllIconContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = Icons.Outlined.SelectAll, contentDescription = "Select all")
}

/**
 * Follows the Icon–Spacer–Text layout of the Share, Open and Add buttons, passing 16f to c_2.l and
 * 6f to c_2.p. Keep these values aligned if the buttons sit in one row.
 */
private val shareLinkButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(imageVector = o0.c_2.y(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 16f))
    Spacer(modifier = c_2.p(6f))
    Text(text = "Share link")
}

private val sortButtonContent: @Composable (() -> Unit) = @Composable {
    Icon(imageVector = V4.a_2.R(), contentDescription = "Sort")
}

private val copyLinkButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Copy link", fontWeight = k_2.j)
}

/**
 * Same three-child layout and the same 16f and 6f values as the other icon-and-label buttons. Only
 * the vector, G.H(), and the label differ.
 */
private val addButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Icon(imageVector = G.H(), contentDescription = null, modifier = c_2.l(Y.n_2.a, 16f))
    Spacer(modifier = c_2.p(6f))
    Text(text = "Add")
}

// The clipboard bar's button: the copied or cut entries land in the open folder.
private val copyFileButtonContent: @Composable (RowScope.() -> Unit) = @Composable {
    Text(text = "Paste here")
}
