/*
 * Shows a permissions page where each permission the app relies on gets a row with either a
 * granted check or an Allow button. PermissionsScreen builds the PermItem rows, filtered by
 * Android version, and registers three activity-result launchers. Every launcher callback
 * increments a shared tick counter, and that counter is the key of the remembered list, so the
 * granted flags are read again after each request returns. Location goes through a rationale
 * dialog driven by a boolean state: the Location row sets it, and Continue, Not now or dismissal
 * clear it. Continue also launches the multi-permission request.
 */
package com.lannodor.nas.ui.screens

import J.O3_2
import J.g
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Bluetooth
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.Wifi
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.SectionCard
import com.lannodor.nas.vm.ShelfViewModel
import l0.e_2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
private fun locationPermissionTitle() = Text("Location permission", style = O3_2.a.current.g)
@Composable
fun RowScope.allowButton() = Text("Allow")
@Composable
fun RowScope.notNowButton() = Text("Not now")
@Composable
private fun locationRationaleText() = Text(
    "Shelf uses the location permission only to read the name of the WiFi network you are on " +
        "(for trusted-network auto-start and the Network panel) and to create the private " +
        "network on older Android versions. Your location is never collected, stored or shared, " +
        "and nothing is sent to anyone.",
)
@Composable
fun RowScope.continueButton() = Text("Continue")

/**
 * All properties are read-only and fixed when the item is built.
 */
class PermItem(val icon: e_2, val title: String, val why: String, val granted: Boolean, val grant: () -> Unit)

/**
 * True only when ContextCompat reports PERMISSION_GRANTED for this context; any other result
 * counts as not granted.
 */
private fun has(ctx: Context, perm: String) = ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED

/** What Shelf may use, each granted or with a button that asks for it. */
@Composable
fun PermissionsScreen(vm: ShelfViewModel, onBack: () -> Unit) {
  val ctx = LocalContext.current
  // Bumped whenever a request returns, so the granted flags are read again.
  val tick = remember { mutableIntStateOf(0) }
  // True while the location rationale dialog is shown; the Location row's grant sets this instead
  // of asking for the permission directly.
  val rationale = remember { mutableStateOf(false) }
  // Storage is granted on a settings screen whose result carries no grant flag, so the callback
  // only bumps tick and the list re-reads the storage state.
  val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { tick.intValue++ }
  // The Boolean answer is handed on, but the row state comes from the items block re-checking
  // every permission once tick changes.
  val askOne = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { onSettingsReturn(tick, it) }
  // Used only for the location pair; the per-permission map is passed on, and the Location row is
  // again derived from has() after tick changes.
  val askMany = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionsResult(tick, it) }
  // Keyed on tick, so the block reruns and reads each flag afresh only after a launcher callback,
  // and the same list is reused otherwise. On API 30 and later, All files reads
  // isExternalStorageManager; below that it reads WRITE_EXTERNAL_STORAGE. listOfNotNull drops the
  // null rows from the SDK checks: API 30 shows All files and Location, API 31 and 32 add
  // Bluetooth, and API 33 and later show all five.
  val items = remember(tick.intValue) {
    listOfNotNull(
      PermItem(Icons.Outlined.Folder, "All files", "Share and receive anywhere on the phone, not only in the Shelf folder",
        if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager() else has(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // All files is granted through settingsLauncher, not a permission request, because from
        // API 30 it has no runtime dialog.
        requestStorageAccess(ctx, settingsLauncher)
      },
      if (Build.VERSION.SDK_INT >= 33) PermItem(Icons.Outlined.Notifications, "Notifications", "Sharing status and transfer progress",
        has(ctx, Manifest.permission.POST_NOTIFICATIONS)) { requestNotificationAccess(ctx, askOne) } else null,
      if (Build.VERSION.SDK_INT >= 31) PermItem(Icons.Outlined.Bluetooth, "Bluetooth", "List paired devices to send to",
        has(ctx, Manifest.permission.BLUETOOTH_CONNECT)) { requestBluetoothPermission(askOne) } else null,
      if (Build.VERSION.SDK_INT >= 33) PermItem(Icons.Outlined.Wifi, "Nearby WiFi devices", "Create the private network",
        has(ctx, Manifest.permission.NEARBY_WIFI_DEVICES)) { askOne.launch(Manifest.permission.NEARBY_WIFI_DEVICES) } else null,
      PermItem(Icons.Outlined.LocationOn, "Location", "Read the WiFi name for trusted networks",
        has(ctx, Manifest.permission.ACCESS_FINE_LOCATION)) { showLocationRationale(rationale) },
    )
  }
  // The whole page scrolls, header included.
  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
    // permissionsActionContent draws only the back button; the 0 is its second argument.
    PageHeader("Permissions") { permissionsActionContent(onBack, 0) }
    Column(Modifier.padding(horizontal = 16.dp)) {
      // this is the SectionCard's ColumnScope; SheetContent draws one PermRow per item in list
      // order.
      SectionCard { SheetContent(items, onBack, this) }
    }
  }
  // The dialog is composed only while the flag is true; Continue, Not now and dismissal all clear
  // it, which removes the dialog on the next recomposition.
  if (rationale.value) {
    AlertDialog(
      onDismissRequest = { dismissLocationRationale(rationale) },
      title = { locationPermissionTitle() },
      text = { locationRationaleText() },
      confirmButton = {
        TextButton(onClick = {
          requestNearbyPermissions(askMany, rationale)
        }) { continueButton() }
      },
      dismissButton = { permissionsStateContent(rationale) },
    )
  }
}

@Composable
private fun PermRow(p: PermItem) {
  // Children are centred vertically so the icon and the trailing check or button line up with a
  // title and reason that span two lines.
  Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
    Icon(p.icon, null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.width(12.dp))
    // Weight 1f gives the text all the width left between the 22 dp icon and the trailing element,
    // so long reasons wrap instead of pushing the button off the row.
    Column(Modifier.weight(1f)) {
      Text(p.title, style = MaterialTheme.typography.labelLarge)
      Text(p.why, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
    // granted was captured when the list was built, so the check replaces the button only after a
    // callback bumps tick and the list is rebuilt.
    if (p.granted) Icon(Icons.Outlined.CheckCircle, "Granted", tint = MaterialTheme.colorScheme.primary)
    else Button(onClick = p.grant, shape = CircleShape) { allowButton() }
  }
}

/** The page's back button. */
@Composable
fun permissionsActionContent(onBack: () -> Unit, changed: Int): Any {
  IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back") }
  return Unit
}

/** The permission rows, one per item; [onBack] leaves the page. */
@Composable
fun SheetContent(items: List<PermItem>, onBack: () -> Unit, scope: ColumnScope): Any {
  items.forEach { PermRow(it) }
  return Unit
}

/** The label of the button that asks for [items]. */
@Composable
fun SheetButtonLabel(items: List<PermItem>, scope: RowScope): Any {
  scope.allowButton()
  return Unit
}

/** The Allow button of the Nearby WiFi devices row, asking through [launcher]. */
@Composable
fun NearbyPermissionButton(launcher: ManagedActivityResultLauncher<String, Boolean>, state: MutableState<Boolean>): Any {
  Button(onClick = { launcher.launch(Manifest.permission.NEARBY_WIFI_DEVICES) }, shape = CircleShape) { allowButton() }
  return Unit
}

/** The location rationale's Not now button. */
@Composable
fun permissionsStateContent(rationale: MutableState<Boolean>): Any {
  TextButton(onClick = { skipLocationRationale(rationale) }) { notNowButton() }
  return Unit
}

/** Shows the location rationale before asking. */
fun showLocationRationale(rationale: MutableState<Boolean>): Any {
  // Only opens the dialog; the request itself waits for Continue in requestNearbyPermissions.
  rationale.value = true
  return Unit
}

/** The rationale's Continue: the dialog closes and location is asked for. */
fun requestNearbyPermissions(askMany: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>, rationale: MutableState<Boolean>): Any {
  // The flag is cleared before launching, so the dialog is gone whatever the system prompt
  // answers.
  rationale.value = false
  // Fine and coarse location are asked for in one request, but the Location row checks only
  // ACCESS_FINE_LOCATION. If just coarse is granted, the row still shows Allow.
  askMany.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
  return Unit
}

/** The rationale dialog dismissed. */
fun dismissLocationRationale(rationale: MutableState<Boolean>): Any {
  rationale.value = false
  return Unit
}

/** The rationale's Not now: location is not asked for. */
fun skipLocationRationale(rationale: MutableState<Boolean>): Any {
  rationale.value = false
  return Unit
}

/** A single permission answered: the granted flags are read again. */
fun onSettingsReturn(tick: MutableIntState, granted: Boolean): Any {
  // Any answer, granted or not, bumps tick the same way; the list's own checks decide what each
  // row shows.
  tick.intValue++
  return Unit
}

/** Several permissions answered: the granted flags are read again. */
fun onPermissionsResult(tick: MutableIntState, results: Map<String, Boolean>): Any {
  // Each answered request bumps tick once, however many permissions were in the map.
  tick.intValue++
  return Unit
}

/** Asks for notifications (Android 13 and later ask at run time). */
fun requestNotificationAccess(ctx: Context, ask: ManagedActivityResultLauncher<String, Boolean>): Any {
  // Reached only on API 33 and later, the only versions where the Notifications row exists.
  ask.launch(Manifest.permission.POST_NOTIFICATIONS)
  return Unit
}

/** Asks for Bluetooth, to list paired devices. */
fun requestBluetoothPermission(ask: ManagedActivityResultLauncher<String, Boolean>): Any {
  // Reached only on API 31 and later, where the Bluetooth row is listed.
  ask.launch(Manifest.permission.BLUETOOTH_CONNECT)
  return Unit
}

/** From Android 11 all-files access is a settings page; before it, the app's own page grants storage. */
fun requestStorageAccess(ctx: Context, settings: ManagedActivityResultLauncher<Intent, ActivityResult>): Any {
  // The package: URI points the settings screen at this app instead of a general list.
  val pkg = Uri.parse("package:${ctx.packageName}")
  if (Build.VERSION.SDK_INT >= 30) {
    // The app-specific all-files page is tried first. If launching it throws, the general
    // all-files list opens instead, so the user can still find the app there. Below API 30 the app
    // details page is opened, where storage can be toggled.
    runCatching { settings.launch(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, pkg)) }
      .onFailure { settings.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)) }
  } else settings.launch(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg))
  return Unit
}
