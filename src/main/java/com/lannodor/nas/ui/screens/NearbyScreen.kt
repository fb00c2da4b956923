package com.lannodor.nas.ui.screens

import F3.G
import J.N3_2
import J.O3_2
import T4.f_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Message
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import v.k_2
import x5.d_2

// Settings icon
@Composable
fun SettingsIcon() {
    // Standalone icons have no visible text, so contentDescription is their only accessible label.
    androidx.compose.material3.Icon(
        A3.a_2.v(),
        contentDescription = "Settings",
    )
}

// Clear list icon
@Composable
fun ClearListIcon() {
    androidx.compose.material3.Icon(
        f_2.v(),
        contentDescription = "Clear the list",
    )
}

// Copy address icon
@Composable
fun CopyAddressIcon() {
    // The icon is drawn at 18.dp, below Material3's default 24.dp, while CopyButton draws the same
    // image at 16.dp.
    androidx.compose.material3.Icon(
        d_2.x(),
        contentDescription = "Copy address",
        modifier = Modifier.size(18.dp),
    )
}

// More options icon
@Composable
fun MoreIcon() {
    androidx.compose.material3.Icon(
        t2.a_2.p(),
        contentDescription = "More",
    )
}

// Show paired devices text
@Composable
fun RowScope.ShowPairedDevicesText() {
    // The RowScope receiver means these can only be called inside a Row-scoped content lambda,
    // such as a button's.
    Text(
        "Show paired devices",
    )
}

// Send files button content: AttachFile icon + spacer + text
@Composable
fun RowScope.SendFilesButton() {
    // The description is null because the Text beside it already labels the button. A description
    // here would make screen readers announce the label twice, and the same holds for the other
    // icon-plus-text buttons.
    Icon(
        Icons.Outlined.AttachFile,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    // The 6.dp gap matches the other icon-plus-text buttons, so keep them equal for the button
    // contents to line up.
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Send files",
    )
}

// List item spacer (12.dp)
@Composable
fun k_2.ItemSpacer() {
    Spacer(modifier = Modifier.height(12.dp))
}

// Receive here header text
@Composable
fun ReceiveHereText() {
    Text(
        "Receive here",
    )
}

// Accept button content: icon + spacer + text
@Composable
fun RowScope.AcceptButton() {
    Icon(
        a.a_2.C(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Accept",
    )
}

// Send text button
@Composable
fun RowScope.SendTextButton() {
    Text(
        "Send",
        fontWeight = K0.k_2.j,
    )
}

// From Shelf button content: icon + spacer + text
@Composable
fun RowScope.FromShelfButton() {
    Icon(
        x5.l_2.z(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "From Shelf",
    )
}

// Message button content: AutoMirrored.Outlined.Message icon + spacer + text
@Composable
fun RowScope.MessageButton() {
    Icon(
        Icons.AutoMirrored.Outlined.Message,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Message",
    )
}

// List item spacer (duplicate)
@Composable
fun k_2.ItemSpacerAlt() {
    // This gives the same 12.dp gap as ItemSpacer, but changing one does not change the other.
    Spacer(modifier = Modifier.height(12.dp))
}

// Decline button text
@Composable
fun RowScope.DeclineButton() {
    Text(
        "Decline",
    )
}

// Empty state shown while searching for devices
@Composable
fun k_2.EmptyStateItem() {
    com.lannodor.nas.ui.components.EmptyState(
        "Looking for devices…",
        "Open Shelf or LocalSend on the other device. Both must be on the same WiFi, or joined to this phone's private network. If the router blocks discovery, use Add by address.",
    )
}

// Share link button content: icon + spacer + text
@Composable
fun RowScope.ShareLinkButton() {
    Icon(
        G.O(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Share link",
    )
}

// Turn on button text
@Composable
fun RowScope.TurnOnButton() {
    Text(
        "Turn on",
    )
}

// Composable that draws nothing
@Composable
fun EmptyComposable() {
}

// Clear finished icon
@Composable
fun ClearFinishedIcon() {
    // This uses the same image as ClearListIcon, so only the description tells the two actions
    // apart for accessibility.
    androidx.compose.material3.Icon(
        f_2.v(),
        contentDescription = "Clear finished",
    )
}

// Up button text
@Composable
fun RowScope.UpButton() {
    Text(
        "Up",
    )
}

// Done button text
@Composable
fun RowScope.DoneButton() {
    Text(
        "Done",
    )
}

// Enter PIN button text
@Composable
fun RowScope.EnterPinButton() {
    Text(
        "Enter PIN",
    )
}

// Send again button text
@Composable
fun RowScope.SendAgainButton() {
    Text(
        "Send again",
    )
}

// Close button text
@Composable
fun RowScope.CloseButton() {
    Text(
        "Close",
    )
}

// Show QR icon
@Composable
fun ShowQrCodeIcon() {
    androidx.compose.material3.Icon(
        V4.a_2.O(),
        contentDescription = "Show QR code",
        modifier = Modifier.size(20.dp),
    )
}

// Send via Bluetooth button content: icon + spacer + text
@Composable
fun RowScope.SendViaBluetoothButton() {
    Icon(
        U1.a_2.t(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Send via Bluetooth",
    )
}

// Cancel button text
@Composable
fun RowScope.CancelButton() {
    Text(
        "Cancel",
    )
}

// Copy button content: icon + spacer + text
@Composable
fun RowScope.CopyButton() {
    Icon(
        d_2.x(),
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text(
        "Copy",
    )
}

// "Send to" heading, styled from the theme typography
@Composable
fun SendToText() {
    // The cast throws ClassCastException if the value O3_2.a currently provides is not an N3_2, so
    // this must be composed under a provider that supplies one.
    Text(
        "Send to",
        style = (O3_2.a.current as N3_2).g,
    )
}
