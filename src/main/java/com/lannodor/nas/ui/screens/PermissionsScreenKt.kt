package com.lannodor.nas.ui.screens

import J.O3_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun locationPermissionTitle() = Text("Location permission", style = O3_2.a.current.g)
@Composable
private fun RowScope.allowButton() = Text("Allow")
@Composable
private fun RowScope.notNowButton() = Text("Not now")
@Composable
private fun locationRationaleText() = Text(
    "Shelf uses the location permission only to read the name of the WiFi network you are on " +
        "(for trusted-network auto-start and the Network panel) and to create the private " +
        "network on older Android versions. Your location is never collected, stored or shared, " +
        "and nothing is sent to anyone.",
)
@Composable
private fun RowScope.continueButton() = Text("Continue")
