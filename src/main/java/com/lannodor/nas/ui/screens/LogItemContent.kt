/*
 * Draws one log line, picked by index, as full-width monospace text coloured by the log level
 * marker it contains.
 */
package com.lannodor.nas.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

import u.c_2

class LogItemContent(private val items: List<String>) {
    @Composable
    operator fun invoke(
        scope: c_2,
        index: Int,
    ) {
        val line = items[index]
        // The check is case-sensitive.
        val isError = line.contains(" E/")
        // A plain substring search, so the marker counts wherever it appears in the line.
        val isWarning = line.contains(" W/")
        // Monospace text at 11sp with a 15sp line height
        val style = MaterialTheme.typography.bodySmall.copy(fontFamily = FontFamily.Monospace, fontSize = 11.sp, lineHeight = 15.sp)
        // Colour depends on the log level marker in the line
        val color: Color
        // Error is tested first, so a line holding both " E/" and " W/" gets the error colour; a
        // line with neither gets onSurfaceVariant.
        if (isError) {
            color = MaterialTheme.colorScheme.error
        } else if (isWarning) {
            color = MaterialTheme.colorScheme.tertiary
        } else {
            color = MaterialTheme.colorScheme.onSurfaceVariant
        }
        Text(line, Modifier.fillMaxWidth(), color = color, style = style)
    }
}
