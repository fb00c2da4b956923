/*
 * Keeps the back icon and four button contents as private composable lambdas, each created once
 * when the file's class is initialised. Each one is exposed through a public composable wrapper
 * that only invokes it, so every caller shares one instance per lambda. JvmName with
 * JvmMultifileClass places these top-level members in the AboutScreenKt facade class, together
 * with any other file that declares the same name.
 */
@file:JvmName("AboutScreenKt")
@file:JvmMultifileClass

package com.lannodor.nas.ui.screens

import U1.a_2
import a.b_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private val BackIcon: @Composable () -> Unit = { Icon(a_2.s(), "Back") }

private val PermissionsButton:
    @Composable
    androidx.compose.foundation.layout.RowScope.() -> Unit =
    {
        Text("Permissions")
    }

private val OnlineButton:
    @Composable
    androidx.compose.foundation.layout.RowScope.() -> Unit =
    {
        Icon(b_2.y(), null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        Text("Online")
    }

/**
 * Drawn in the theme's error color, unlike the other labels in this file.
 */
private val EraseAppDataButton:
    @Composable
    androidx.compose.foundation.layout.RowScope.() -> Unit =
    {
        Text("Erase app data", color = MaterialTheme.colorScheme.error, fontWeight = K0.k_2.j)
    }

private val AboutAndLegalButton:
    @Composable
    androidx.compose.foundation.layout.RowScope.() -> Unit =
    {
        Text("About & legal")
    }

// The back icon and button labels under the names the lambda classes in app/ call
// (ComposableSingletons$AboutScreenKt).
@Composable fun aboutContent() = BackIcon()
@Composable fun RowScope.aboutTabLabel() = PermissionsButton()
/**
 * Draws OnlineButton: a 16 dp icon, a 6 dp gap and the Online text in one row.
 */
@Composable fun RowScope.aboutTabIcon() = OnlineButton()
@Composable fun RowScope.aboutEraseButton() = EraseAppDataButton()
@Composable fun RowScope.aboutLegalButton() = AboutAndLegalButton()
