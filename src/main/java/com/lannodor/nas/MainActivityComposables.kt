package com.lannodor.nas

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.lannodor.nas.ui.components.BrandSplash

/**
 * Content of the animated brand splash.
 */
@Composable
private fun AnimatedVisibilityScope.animatedBrandSplash() {
    BrandSplash()
}

/**
 * Content of the Decline text button.
 */
@Composable
private fun RowScope.declineButton() {
    Text("Decline")
}

/**
 * Snackbar in the app's large shape, with background and on-background colors swapped.
 */
@Composable
private fun shelfSnackbar(data: SnackbarData) {
    // Swapping background and on-background makes the snackbar stand out in inverse contrast
    // against the screen, in light and dark themes alike.
    Snackbar(
        data,
        shape = MaterialTheme.shapes.large,
        containerColor = MaterialTheme.colorScheme.onBackground,
        contentColor = MaterialTheme.colorScheme.background,
    )
}
