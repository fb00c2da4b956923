package com.lannodor.nas.ui.screens

import A3.a_2
import T4.f_2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import x5.d_2

// Outlined send arrow, built once and mirrored in right-to-left layouts.
private val SendIcon: ImageVector by
    lazy {
        // The viewport is 24 by 24 and the default size is 24 dp, so one path unit draws as one dp
        // at default size. Lazy means the vector is built on first use and then reused.
        ImageVector.Builder(
                name = "AutoMirrored.Outlined.Send",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
                autoMirror = true,
        )
        .apply {
            addPath(
                    pathData = PathBuilder()
                        .apply {
                            // Upper inner wedge, drawn as steps from (4.01, 6.03) to (11.52,
                            // 9.25), then (4.0, 8.25), then back to (4.01, 6.03).
                            moveTo(4.01f, 6.03f)
                            lineToRelative(7.51f, 3.22f)
                            lineToRelative(-7.52f, -1.0f)
                            lineToRelative(0.01f, -2.22f)
                            // Lower inner wedge, starting from (4.01, 6.03) offset to (11.51,
                            // 14.75). It runs to (4, 17.97) and (4, 15.75), then returns to
                            // (11.51, 14.75).
                            moveToRelative(7.5f, 8.72f)
                            lineTo(4.0f, 17.97f)
                            verticalLineToRelative(-2.22f)
                            lineToRelative(7.51f, -1.0f)
                            // Outer arrow outline, with its point at (23, 12) and notches at (17,
                            // 12).
                            moveTo(2.01f, 3.0f)
                            lineTo(2.0f, 10.0f)
                            lineToRelative(15.0f, 2.0f)
                            lineToRelative(-15.0f, 2.0f)
                            lineToRelative(0.01f, 7.0f)
                            lineTo(23.0f, 12.0f)
                            lineTo(2.01f, 3.0f)
                            close()
                        }
                        .nodes,
                    fill = SolidColor(Color.Black))
        }
        .build()
    }

private val SharedClipboardIcon: @Composable () -> Unit =
        {
            Icon(d_2.x(), contentDescription = "Shared clipboard")
        }

private val ClearChatIcon: @Composable () -> Unit =
        {
            Icon(f_2.v(), contentDescription = "Clear chat")
        }

private val ChatSettingsIcon: @Composable () -> Unit =
        {
            Icon(a_2.v(), contentDescription = "Settings")
        }

private val SendIconButton: @Composable () -> Unit =
        {
            Icon(SendIcon, contentDescription = "Send")
        }

private val SaveButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Save")
        }

private val CopyButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Copy")
        }
