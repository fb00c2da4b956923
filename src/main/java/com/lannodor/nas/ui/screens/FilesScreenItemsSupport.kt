package com.lannodor.nas.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import com.lannodor.nas.data.LocationInfo
import com.lannodor.nas.vm.FilesState

// What the FilesScreenItems*ItemContent classes call, under the names they use.

// Composer (M.q_2) members under the short names those classes use.
internal fun Composer.f(value: Any?) = changed(value)
internal fun Composer.d(value: Int) = changed(value)
internal fun Composer.g(value: Boolean) = changed(value)
internal fun Composer.h(value: Any?) = changedInstance(value)
internal fun Composer.B() = skipping
internal fun Composer.P() = skipToGroupEnd()
internal fun Composer.U(key: Int) = startReplaceGroup(key)
internal fun Composer.K() = rememberedValue()
internal fun Composer.e0(value: Any?) = updateRememberedValue(value)
@OptIn(InternalComposeApi::class)
internal fun <T> Composer.k(local: CompositionLocal<T>) = consume(local)

/** ComposerImpl's end(isNode); the items pass false, which closes the group that [U] started. */
internal fun Composer.p(@Suppress("UNUSED_PARAMETER") isNode: Boolean) = endReplaceGroup()

// The chips' and rows' pieces.
internal typealias FilesScreenLocationClickAction = OpenLocationAction
internal typealias FilesScreenPathClickAction = OpenPathAction
internal typealias FilesScreenItemSearchAction = SearchResultAction
internal typealias FilesScreenItemNoopAction = NoOpAction
// The list rows' tap and long press, as the screen's own list rows have them.
internal typealias FilesScreenItemSelectAction = FileRowTapActionSecond
internal typealias FilesScreenItemOpenAction = FileRowSelectActionSecond

internal fun FilesScreenLocationLabel(l: LocationInfo): @Composable () -> Unit = { LocationNameSlot(l)() }
internal fun FilesScreenLocationTrailing(l: LocationInfo): @Composable () -> Unit = { LocationIconSlot(l)() }
internal fun FilesScreenPathLabel(p: String): @Composable () -> Unit = { PathTitleSlot(p)() }

/** The favourite chips' pin, as the compiled singleton lambda under its key. */
private val pinIconLambda = composableLambdaInstance(391123834, false, PinIcon)
internal fun pathChipPinIcon() = pinIconLambda

internal fun filesScreenValue(st: State<FilesState>) = st.value
