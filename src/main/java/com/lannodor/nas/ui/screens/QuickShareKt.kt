package com.lannodor.nas.ui.screens

import F3.G
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import x5.d_2

// Empty slot content.
@Composable
private fun placeholderContent(): Unit {}

@Composable private fun RowScope.cancelButton() = Text("Cancel")
/**
 * Icon has no content description because the text label beside it already names the action for
 * screen readers.
 */
@Composable private fun RowScope.copyLinkButton() { Icon(d_2.x(), contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text("Copy link") }
/**
 * Same 16dp icon and 6dp gap as copy link.
 */
@Composable private fun RowScope.sendLinkButton() { Icon(G.O(), contentDescription = null, modifier = Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text("Send link") }
@Composable private fun RowScope.doneButton() = Text("Done")
