package com.lannodor.nas.ui.components

import Y.b_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.c_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Responsive building blocks. Screens read the current [WidthClass] from
 * [LocalWidthClass] and lay themselves out accordingly.
 */
val LocalWidthClass = compositionLocalOf { WidthClass.COMPACT }

/** True for every width class above [WidthClass.COMPACT]. */
val WidthClass.wide: Boolean get() = this != WidthClass.COMPACT

/** Maps the screen width in dp to a width class: below 600 compact, below 840 medium, else expanded. */
@Composable
fun rememberWidthClass(): WidthClass {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // Boundaries go to the wider class: exactly 600dp is MEDIUM and exactly 840dp is EXPANDED, so
    // a 700dp screen is MEDIUM.
    return if (screenWidthDp < 600) {
        WidthClass.COMPACT
    } else if (screenWidthDp < 840) {
        WidthClass.MEDIUM
    } else {
        WidthClass.EXPANDED
    }
}

/**
 * Two columns side-by-side when [wide], stacked vertically otherwise.
 */
@Composable
fun AdaptiveColumns(
    wide: Boolean,
    spacing: Dp = 12.dp,
    modifier: Modifier = Modifier,
    left: @Composable ColumnScope.() -> Unit,
    right: @Composable ColumnScope.() -> Unit,
) {
    if (wide) {
        // The caller's modifier goes only on the outer container; the inner columns start from a
        // fresh Modifier.
        Row(
            modifier = modifier.then(c_2.a),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = b_2.o,
        ) {
            // Equal weights split the space left after spacing in half: an 800dp row with 12dp
            // spacing gives each column 394dp.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing),
                horizontalAlignment = b_2.r,
            ) { left() }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing),
                horizontalAlignment = b_2.r,
            ) { right() }
        }
    } else {
        Column(
            modifier = modifier.then(c_2.a),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = b_2.r,
        ) {
            // When stacked, left always renders above right.
            left()
            right()
        }
    }
}

/** True when the screen is less than 480dp tall. */
@Composable
fun isShort(): Boolean = LocalConfiguration.current.screenHeightDp < 480
