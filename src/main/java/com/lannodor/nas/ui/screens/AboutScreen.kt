/*
 * Builds the about and legal screen: a header with a back button, then two groups handed to
 * AdaptiveColumns, with an info and data-erase group on the left and tabbed privacy, terms and
 * licence text on the right. AboutScreen owns two saveable states, the selected tab index and
 * whether the erase confirmation is shown. It passes these MutableState objects down so the small
 * setter functions at the end of the file can change them from click handlers. Public overloads
 * taking a ColumnScope or flags forward to the private composables and return Unit. Links open
 * through ACTION_VIEW intents, and confirming the erase calls the view model's eraseAll and then
 * onBack.
 */
@file:JvmName("AboutScreenKt")
@file:JvmMultifileClass

package com.lannodor.nas.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.lannodor.nas.ui.Legal
import com.lannodor.nas.ui.components.AdaptiveColumns
import com.lannodor.nas.ui.components.ConfirmDialog
import com.lannodor.nas.ui.components.LocalWidthClass
import com.lannodor.nas.ui.components.SectionCard
import com.lannodor.nas.ui.components.Segmented
import com.lannodor.nas.ui.components.ShelfMark
import com.lannodor.nas.ui.components.wide
import com.lannodor.nas.vm.ShelfViewModel

@Composable
fun AboutScreen(vm: ShelfViewModel, onBack: () -> Unit, onPermissions: () -> Unit) {
    val context = LocalContext.current
    // The tab index is kept with rememberSaveable so the open tab survives rotation; 0 shows
    // Privacy, 1 shows Terms, and any other value shows Licences.
    val selectedTab = rememberSaveable { mutableStateOf(0) }
    // Dialog visibility is also saveable, so an open erase confirmation is shown again after a
    // configuration change rather than closing.
    val showEraseDialog = rememberSaveable { mutableStateOf(false) }
    // The wide flag from the current width class is handed to AdaptiveColumns to choose how the
    // left and right groups are placed.
    val wide = LocalWidthClass.current.wide

    // The whole page scrolls as one column, header included, so long legal text lengthens the
    // page.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(
            Modifier.fillMaxWidth().padding(start = 8.dp, top = 8.dp, end = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
            Text("About & legal", style = MaterialTheme.typography.headlineLarge)
        }
        Column(
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
          // The left and right lambdas run with a ColumnScope receiver, and each passes that
          // receiver on as the scope argument of the public overload.
          AdaptiveColumns(
            wide = wide,
            left = {
                aboutScreenContent(onPermissions, context, showEraseDialog, this)
            },
            right = {
                legalTabsContent(selectedTab, context, this)
            },
          )
          Spacer(Modifier.height(16.dp))
        }
    }
    // The dialog is composed outside the scrolling column, and only while the flag is true;
    // dismissing clears the flag, and confirming erases and navigates back.
    if (showEraseDialog.value) {
        ConfirmDialog(
            "Erase everything Shelf stored?",
            "Sharing stops. Settings, users, sessions, chat, transfer history, share links, the HTTPS certificate, logs and crash reports are deleted. Your files are not touched.",
            "Erase",
            dangerous = true,
            onDismiss = { hideEraseDialog(showEraseDialog) },
            onConfirm = { eraseAllAndExit(vm, onBack) },
        )
    }
}

/**
 * runCatching catches the exception startActivity throws when no activity handles the view intent,
 * so the tap does nothing instead of crashing.
 */
private fun openPrivacyPolicy(context: Context) {
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/privacy")),
        )
    }
}

/**
 * Same pattern as the privacy link, but the target is the licence entry's url; a failure to parse
 * or start the intent is swallowed the same way.
 */
private fun openLicenceUrl(context: Context, licence: Legal.Licence) {
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(licence.url)),
        )
    }
}

/**
 * Header card with the app mark and name, the local-only statement, and two buttons: Permissions
 * calls the caller's callback and Privacy policy opens the external page.
 */
@Composable
private fun aboutHeaderCard(onPermissions: () -> Unit, context: Context) {
    SectionCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ShelfMark(44.dp)
            Spacer(Modifier.width(12.dp))
            Column {
                Text("Shelf 1.8", style = MaterialTheme.typography.titleLarge)
                Text(
                    "Build 9 · a NAS that lives in your pocket",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        Text(
            "Files stay on this phone; nothing leaves your network. " +
                "No account, no analytics, no ads.",
            Modifier.padding(top = 12.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // weight(1f) on both buttons splits the row's width evenly between them.
            TextButton(onClick = onPermissions, modifier = Modifier.weight(1f), shape = CircleShape) {
                Text("Permissions")
            }
            TextButton(
                onClick = { openPrivacyPolicy(context) },
                modifier = Modifier.weight(1f),
                shape = CircleShape,
            ) { Text("Privacy policy") }
        }
    }
}

/**
 * Wraps the data list and erase button in a card with a fixed subtitle and body, and passes the
 * card's content receiver on as scope.
 */
@Composable
private fun legalCard(showEraseDialog: MutableState<Boolean>) {
    SectionCard(
        subtitle = "Your data",
        body = "Everything Shelf keeps is on this phone. Remove any of it here, no request to anyone needed.",
    ) {
        dataSectionCard(showEraseDialog, this)
    }
}

@Composable
private fun legalTabsContent(selectedTab: MutableState<Int>, context: Context) {
    SectionCard {
        // The labels must stay in the same order as the when branches below, because Segmented
        // reports the tapped position, and that position is stored as the index.
        val tabs = listOf("Privacy", "Terms", "Licences")
        Segmented(tabs, selectedTab.value) { setSelectedTab(selectedTab, it) }
        Spacer(Modifier.height(12.dp))
        // The else branch catches index 2 and any other value, so an index outside 0 and 1 still
        // shows the licence list.
        when (selectedTab.value) {
            0 -> {
                Text(
                    "Privacy policy · effective 14 October 2026",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                for (section in Legal.privacy) LegalSection(section.title, section.body)
            }
            1 -> {
                Text(
                    "Terms of use",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                for (section in Legal.terms) LegalSection(section.title, section.body)
            }
            else -> {
                Text(
                    "Open-source software in Shelf",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium,
                )
                // One row per entry in Legal.licences, with its name over its licence text; the
                // outer SectionCard receiver is passed as the ColumnScope argument.
                for (licence in Legal.licences) {
                    // Tapping a licence row opens its project page
                    Column(
                        Modifier.fillMaxWidth()
                            .clickable { licenceItemAction(this@SectionCard, context, licence) }
                            .padding(vertical = 8.dp),
                    ) {
                        Text(licence.name, style = MaterialTheme.typography.labelLarge)
                        Text(
                            licence.licence,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // The notice is shown under the list however many entries it holds, including
                // none.
                Text(
                    "Licensed under the Apache License, Version 2.0 (the \"License\"); you may not " +
                        "use this file except in compliance with the License. You may obtain a copy " +
                        "of the License at http://www.apache.org/licenses/LICENSE-2.0. Unless " +
                        "required by applicable law or agreed to in writing, software distributed " +
                        "under the License is distributed on an \"AS IS\" BASIS, WITHOUT WARRANTIES " +
                        "OR CONDITIONS OF ANY KIND, either express or implied.",
                    Modifier.padding(top = 10.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun LegalSection(title: String, body: String) {
    // The top padding separates consecutive sections, and for the first section it adds 12dp on
    // top of the 12dp spacer under the tabs.
    Column(Modifier.padding(top = 12.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Text(
            body,
            Modifier.padding(top = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** The left column: the header card, then the data card with its erase button. */
@Composable
fun aboutScreenContent(onPermissions: () -> Unit, context: Context, showEraseDialog: MutableState<Boolean>, scope: ColumnScope): Any {
    // The header card is emitted before the data card, which fixes their order in the left group.
    aboutHeaderCard(onPermissions, context, scope)
    legalCard(showEraseDialog, context, scope)
    return Unit
}

/**
 * Public overload that forwards to the two-argument private header card and returns Unit.
 */
@Composable
fun aboutHeaderCard(onPermissions: () -> Unit, context: Context, scope: ColumnScope): Any {
    aboutHeaderCard(onPermissions, context)
    return Unit
}

/**
 * Public overload that forwards to the private one-argument data card and returns Unit.
 */
@Composable
fun legalCard(showEraseDialog: MutableState<Boolean>, context: Context, scope: ColumnScope): Any {
    legalCard(showEraseDialog)
    return Unit
}

/**
 * Public overload that forwards to the private tab content with the same state and context, then
 * returns Unit.
 */
@Composable
fun legalTabsContent(selectedTab: MutableState<Int>, context: Context, scope: ColumnScope): Any {
    legalTabsContent(selectedTab, context)
    return Unit
}

/** The "Your data" card's body: what Shelf keeps and the erase button. */
@Composable
fun dataSectionCard(showEraseDialog: MutableState<Boolean>, scope: ColumnScope): Any {
    // The bullets are one string joined with newline characters, so they render and wrap as a
    // single Text.
    Text(
        "• Users and browser sessions: Settings → Access\n" +
            "• Chat, downloads, nearby history: their tabs\n" +
            "• Share links: Settings → Share links\n" +
            "• Log and crash reports: Settings → Diagnostics",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
    Spacer(Modifier.height(10.dp))
    // Only raises the flag; the actual erase waits for confirmation in the dialog that AboutScreen
    // composes.
    TextButton(
        onClick = { showEraseDialog(showEraseDialog) },
        modifier = Modifier.fillMaxWidth(),
        shape = CircleShape,
    ) { Text("Erase all") }
    Text(
        "Removes settings, users, sessions, chat, history, links, the HTTPS key, " +
            "logs and crash reports. Files in your shared folders stay where they are.",
        Modifier.padding(top = 6.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
    )
    return Unit
}

/**
 * Forwards to AboutScreen with the same view model and callbacks and returns Unit.
 */
@Composable
fun updateAboutScreen(vm: ShelfViewModel, onBack: () -> Unit, onPermissions: () -> Unit, flags: Int): Any {
    AboutScreen(vm, onBack, onPermissions)
    return Unit
}

/**
 * Forwards the title and body to LegalSection and returns Unit.
 */
@Composable
fun legalSectionUpdate(title: String, body: String, flags: Int): Any {
    LegalSection(title, body)
    return Unit
}

/**
 * Click handler for a licence row; it opens the entry's url through openLicenceUrl, which swallows
 * any failure.
 */
fun licenceItemAction(scope: ColumnScope, context: Context, licence: Legal.Licence): Any {
    openLicenceUrl(context, licence)
    return Unit
}

/**
 * Writing the tapped index into the shared state makes legalTabsContent recompose and show the
 * matching branch.
 */
fun setSelectedTab(selectedTab: MutableState<Int>, index: Int): Any {
    selectedTab.value = index
    return Unit
}

/**
 * Setting the flag to true makes AboutScreen compose ConfirmDialog on its next recomposition.
 */
fun showEraseDialog(showEraseDialog: MutableState<Boolean>): Any {
    showEraseDialog.value = true
    return Unit
}

/**
 * Used as the dialog's dismiss path; clearing the flag removes the dialog without erasing
 * anything.
 */
fun hideEraseDialog(showEraseDialog: MutableState<Boolean>): Any {
    showEraseDialog.value = false
    return Unit
}

/** Erase, then leave the screen. */
fun eraseAllAndExit(vm: ShelfViewModel, onBack: () -> Any?): Any {
    // eraseAll is called before onBack, so navigation happens only after eraseAll returns; if
    // eraseAll throws, onBack is never reached.
    vm.eraseAll()
    onBack()
    return Unit
}
