package com.lannodor.nas.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun RowScope.restorePurchasesButton() = Text("Restore purchases")
@Composable
private fun RowScope.manageSubscriptionButton() = Text("Manage subscription in Google Play")
