@file:JvmName("NetworkScreenKt")
@file:JvmMultifileClass

package com.lannodor.nas.ui.screens

import A3.a_2
import a.b_2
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

private val NetworkSettingsIcon: @Composable () -> Unit =
        {
            Icon(a_2.v(), contentDescription = "Settings")
        }

/**
 * At 15 dp this is smaller than the default 24 dp icon, sized to sit beside text.
 */
private val CopyIcon: @Composable () -> Unit =
        {
            Icon(d_2.x(),
                    contentDescription = "Copy",
                    modifier =
                            Modifier.size(15.dp))
        }

/**
 * This uses the same vector as the New code button.
 */
private val RefreshIcon: @Composable () -> Unit =
        {
            Icon(b_2.A(), contentDescription = "Refresh")
        }

/**
 * This is icon-only, so "New code" is its only accessible label.
 */
private val NewCodeButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Icon(b_2.A(), "New code", Modifier.size(16.dp))
        }

/**
 * The description is null because the "Copy link" text labels the button. The 16 dp icon and 6 dp
 * gap match the Online button layout.
 */
private val CopyLinkButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Icon(d_2.x(), null, Modifier.size(16.dp))
            Spacer(Modifier.width(6.dp))
            Text("Copy link")
        }

private val StopSharingButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Stop sharing")
        }

/**
 * Its label is identical to StopSharingButton, but it is a separate lambda.
 */
private val StopSharingTextButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Stop sharing")
        }

private val StartSharingButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Start sharing")
        }

private val PickFilesButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Pick files and share")
        }

private val CreatePrivateNetworkButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Create private network")
        }

private val TurnOffPrivateNetworkButton:
        @Composable
        androidx.compose.foundation.layout.RowScope.() -> Unit =
        {
            Text("Turn off private network")
        }

// The labels under the names the lambda classes in app/ call (ComposableSingletons$NetworkScreenKt).
@Composable fun RowScope.startHotspotLabel() = CreatePrivateNetworkButton()
@Composable fun RowScope.stopHotspotLabel() = TurnOffPrivateNetworkButton()
@Composable fun RowScope.connectLabel() = StartSharingButton()
@Composable fun RowScope.disconnectLabel() = StopSharingButton()
@Composable fun RowScope.scanNetworksLabel() = NewCodeButton()
@Composable fun RowScope.copyAddressLabel() = CopyLinkButton()
@Composable fun RowScope.shareAddressLabel() = PickFilesButton()
@Composable fun RowScope.wifiSettingsLabel() = StopSharingTextButton()
