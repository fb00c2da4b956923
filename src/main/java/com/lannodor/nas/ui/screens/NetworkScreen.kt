/*
 * Renders the network screen in two adaptive columns. The left column holds the sharing address
 * and QR, quick share and the phone-hosted private network. The right column holds the current
 * WiFi details, drive-mount instructions, the browser extension link and recently seen devices.
 * NetworkScreen collects the view model's flows with lifecycle awareness and polls refreshNetwork
 * every five seconds. It also owns two counters, a QR revision and a refresh tick, that remembered
 * values key on so they are recomputed. Section bodies are top-level composables that take State
 * objects plus a scope, and buttons act through small helpers that call the view model or the
 * clipboard.
 */
@file:JvmName("NetworkScreenKt")
@file:JvmMultifileClass

package com.lannodor.nas.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Laptop
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lannodor.nas.data.AccessMode
import com.lannodor.nas.data.AppSettings
import com.lannodor.nas.data.Device
import com.lannodor.nas.data.HotspotInfo
import com.lannodor.nas.data.NetworkInfo
import com.lannodor.nas.ui.components.AdaptiveColumns
import com.lannodor.nas.ui.components.LocalWidthClass
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.QrCode
import com.lannodor.nas.ui.components.SectionCard
import com.lannodor.nas.ui.components.ToggleRow
import com.lannodor.nas.ui.components.fmtAgo
import com.lannodor.nas.ui.components.wide
import com.lannodor.nas.vm.ShelfViewModel
import kotlinx.coroutines.delay

@Composable
fun NetworkScreen(vm: ShelfViewModel, onSettings: () -> Unit) {
  // The State objects are kept, not just their values, so that the section composables can read
  // them themselves.
  val serverOnState = vm.serverOn.collectAsStateWithLifecycle()
  val serverOn by serverOnState
  val urlsState = vm.urls.collectAsStateWithLifecycle()
  val urls by urlsState
  val settings by vm.settings.collectAsStateWithLifecycle()
  val hotspotState = vm.hotspot.collectAsStateWithLifecycle()
  val networkState = vm.network.collectAsStateWithLifecycle()
  val devices by vm.devicesMap.collectAsStateWithLifecycle()
  val ctx = LocalContext.current

  // Bumped to rebuild the QR text (login toggle, new QR).
  val qrRevState = remember { mutableIntStateOf(0) }
  val qrRev by qrRevState
  // Bumped on every refresh so remembered addresses and devices are read again.
  val tickState = remember { mutableIntStateOf(0) }
  var tick by tickState
  // Runs while the screen is in composition and is cancelled when it leaves. The first refresh
  // happens at once, and tick rises five seconds after each refresh, so values keyed on tick are
  // reread on that rhythm.
  LaunchedEffect(Unit) {
    while (true) {
      vm.refreshNetwork()
      delay(5_000)
      tick++
    }
  }

  // The permission result either starts the hotspot or shows a toast; see
  // onHotspotPermissionResult.
  val permLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
    onHotspotPermissionResult(vm, granted)
  }
  // The picker returns every chosen URI. A cancelled pick gives an empty list, which onFilesPicked
  // ignores.
  val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
    onFilesPicked(vm, uris)
  }

  // The first address is the one shown large and encoded in the QR; the rest are listed as
  // alternatives.
  val bestUrl = urls.firstOrNull()
  val cfg = settings
  // Secure needs loaded settings, non-open access and QR login together. For example, PIN access
  // with qrLogin on gives true, while open access gives false even with qrLogin on. Null settings
  // also give false.
  val secure = cfg?.let { it.access != AccessMode.OPEN && it.qrLogin } ?: false
  // The QR text is requested in login mode when secure, otherwise in url mode. It is recomputed
  // when the address, the mode or the revision counter changes.
  val qr = remember(bestUrl, secure, qrRev) { vm.qrText(if (secure) "login" else "url") }
  // The host device is always listed first, followed by the view model's recent devices. The list
  // is rebuilt when the devices map, the tick or the server state changes.
  val recent = remember(devices, tick, serverOn) { listOf(vm.hostDevice()) + vm.recentDevices() }

  Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
    PageHeader("Network") {
      renderSettingsButton(onSettings, this)
    }
    // The width class picks whether the two columns sit side by side.
    AdaptiveColumns(
      LocalWidthClass.current.wide,
      modifier = Modifier.padding(horizontal = 16.dp),
      left = {
        networkScreenContent(serverOnState, bestUrl, qr, ctx, vm, cfg, urlsState, networkState, qrRevState, tickState, secure, permLauncher, picker, hotspotState, this)
      },
      right = {
        networkRouteContent(vm, networkState, ctx, bestUrl, cfg, serverOnState, recent, this)
      },
    )
  }
}

/** The left column: the sharing address and QR, quick share and the private network. */
@Composable
fun networkScreenContent(
  serverOnState: State<Boolean>,
  bestUrl: String?,
  qr: String?,
  ctx: Context,
  vm: ShelfViewModel,
  cfg: AppSettings?,
  urlsState: State<List<String>>,
  networkState: State<NetworkInfo?>,
  qrRevState: MutableIntState,
  tickState: MutableIntState,
  secure: Boolean,
  permLauncher: ManagedActivityResultLauncher<String, Boolean>,
  picker: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
  hotspotState: State<HotspotInfo>,
  scope: ColumnScope,
): Any {
  val serverOn by serverOnState
  val urls by urlsState
  val network by networkState
  var qrRev by qrRevState
  val tick by tickState
  // Title and subtitle switch with serverOn before any of the three body cases below.
  SectionCard(
    title = if (serverOn) "Shelf is on your WiFi" else "Shelf is off",
    subtitle = if (serverOn) "Any phone or laptop on the same network can open this address. Scan the code or type it in."
               else "Turn it on and other devices can browse, upload, download and chat from a browser.",
  ) {
    // Three cases follow: sharing with an address and QR; sharing but with no address yet; and not
    // sharing.
    if (serverOn && bestUrl != null && qr != null) {
      Column(
        Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium).background(Color.White).padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        QrCode(qr, 196.dp)
        Spacer(Modifier.height(12.dp))
        Text(
          bestUrl.removePrefix("http://"),
          color = Color(0xFF121410),
          style = MaterialTheme.typography.headlineMedium,
        )
        // The mDNS hint appears if the live network reports mDNS on or the settings enable it.
        // Null name and port fall back to shelf and 8080, giving "or shelf.local:8080".
        if (network?.mdns?.on == true || cfg?.mdns == true) {
          Text(
            "or ${cfg?.mdnsName ?: "shelf"}.local:${cfg?.port ?: 8080}",
            color = Color(0xFF5F574D),
            style = MaterialTheme.typography.bodySmall,
          )
        }
      }
      if (urls.size > 1) {
        Text(
          "Also reachable at " + urls.drop(1).joinToString { it.removePrefix("http://") },
          modifier = Modifier.padding(top = 8.dp),
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodySmall,
        )
      }
      // httpsUrl is reread on each tick or server toggle, so a secure address that becomes ready
      // appears within about five seconds. Until then, if HTTPS is enabled in the settings, the
      // row shows starting….
      val secureUrl = remember(tick, serverOn) { vm.httpsUrl() }
      if (secureUrl != null) {
        Spacer(Modifier.height(8.dp))
        KeyValue("Secure", secureUrl, onCopy = { copySecureAddress(ctx, vm, secureUrl) })
        Text(
          "Encrypted link. The first visit shows a one-time certificate warning (Advanced → Proceed); " +
            "install the certificate from Settings → Secure connection for a permanent padlock.",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.bodySmall,
        )
      } else if (cfg?.https == true) {
        KeyValue("Secure", "starting…")
      }
      // The QR-login switch appears only when access is not open. Its subtitle names the role key
      // that a scan grants.
      if (cfg != null && cfg.access != AccessMode.OPEN) {
        ToggleRow(
          "QR signs guests in",
          if (cfg.qrLogin) "Scanning gives ${cfg.qrRole.key} access for 10 minutes, no password needed"
          else "Scanners see the sign-in screen",
          cfg.qrLogin,
        ) {
          // Besides saving the setting, the handler bumps qrRev so the QR text is requested again,
          // even before the new settings value arrives.
          vm.setQrLogin(it)
          qrRev++
        }
      }
      Spacer(Modifier.height(8.dp))
      Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedButton(
          onClick = { copyAddress(ctx, vm, bestUrl) },
          modifier = Modifier.weight(1f),
          shape = CircleShape,
        ) { Text("Copy address") }
        // New QR is offered only in login mode. It bumps the revision so that qrText runs again.
        if (secure) {
          OutlinedButton(onClick = { networkCallbacksAction(qrRevState) }, shape = CircleShape) { Text("New QR") }
        }
        Button(
          onClick = { onStopServer(vm) },
          modifier = Modifier.weight(1f),
          shape = CircleShape,
        ) { Text("Stop sharing") }
      }
    } else if (serverOn) {
      // Sharing is on, but there is no address or no QR text yet.
      Text(
        "Waiting for a WiFi address… connect this phone to WiFi or create a private network below.",
        style = MaterialTheme.typography.bodyMedium,
      )
      Spacer(Modifier.height(10.dp))
      TextButton(onClick = { onStopServerConfirm(vm) }) { Text("Stop sharing") }
    } else {
      Button(
        onClick = { onStartServer(vm) },
        modifier = Modifier.fillMaxWidth(),
        shape = CircleShape,
      ) { Text("Start sharing") }
      // Summarises the port, defaulting to 8080, and the access mode. Null settings or open access
      // both read as open to everyone.
      Text(
        "Port ${cfg?.port ?: 8080} · " + when (cfg?.access) {
          AccessMode.PIN -> "PIN required"
          AccessMode.ACCOUNTS -> "sign-in required"
          else -> "open to everyone on the network"
        },
        modifier = Modifier.padding(top = 8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
      )
    }
  }

  SectionCard(
    title = "Quick share",
    subtitle = "The simple way: pick files, get a link and a QR. Anyone on your WiFi opens it in a browser — no app, no sign-in.",
  ) {
    // The quick-share body fills this card; the files go to the view model's quickShare.
    renderQuickShare(picker, this)
  }

  SectionCard(
    title = "Private network",
    subtitle = "No router around? This phone can be the network. Devices that join it can open Shelf and send files, even with no internet.",
  ) {
    // The hotspot body switches between the running network's details and the button that creates
    // it.
    renderHotspotSection(vm, permLauncher, hotspotState, ctx, this)
  }
  return Unit
}

/** The quick share card: pick files, and the link and QR follow. */
@Composable
fun renderQuickShare(picker: ManagedActivityResultLauncher<Array<String>, List<Uri>>, scope: ColumnScope): Any {
  Button(
    onClick = { openFilePicker(picker) },
    modifier = Modifier.fillMaxWidth(),
    shape = CircleShape,
  ) { Text("Share files…") }
  Text(
    "Files are copied to Shelf/Shared and the link works for 24 hours while sharing is on. " +
      "Also in the share sheet of every app: share → Shelf → Share with a link.",
    modifier = Modifier.padding(top = 8.dp),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodySmall,
  )
  return Unit
}

/** The private network card: its name, password and QR while on, else the button that starts it. */
@Composable
fun renderHotspotSection(
  vm: ShelfViewModel,
  permLauncher: ManagedActivityResultLauncher<String, Boolean>,
  hotspotState: State<HotspotInfo>,
  ctx: Context,
  scope: ColumnScope,
): Any {
  val hotspot by hotspotState
  // While the hotspot is on, the network name and password show … until they are known.
  if (hotspot.on) {
    Column(
      Modifier.fillMaxWidth()
        .clip(MaterialTheme.shapes.medium)
        .background(MaterialTheme.colorScheme.surfaceVariant)
        .padding(14.dp),
    ) {
      KeyValue("Network", hotspot.ssid ?: "…")
      // The copy callback reads hotspotState at tap time, so it copies the current password and
      // does nothing while the password is null.
      KeyValue("Password", hotspot.password ?: "…", onCopy = {
        copyToClipboard(hotspotState, ctx, vm)
      })
      // The copy callback is non-null only once the address is known. While it is null, KeyValue
      // shows no copy button.
      KeyValue(
        "Shelf address",
        hotspot.url ?: "waiting for address…",
        hotspot.url?.let { address -> { copyHotspotAddress(ctx, vm, address) } },
      )
    }
    // The WiFi QR text is requested again only when the network name or password changes. A null
    // result hides the QR block.
    val wifiQr = remember(hotspot.ssid, hotspot.password) { vm.qrText("wifi") }
    if (wifiQr != null) {
      Spacer(Modifier.height(10.dp))
      Column(
        Modifier.fillMaxWidth().clip(MaterialTheme.shapes.medium).background(Color.White).padding(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
      ) {
        QrCode(wifiQr, 150.dp)
        Text(
          "Scan with a phone camera to join",
          modifier = Modifier.padding(top = 8.dp),
          color = Color(0xFF5F574D),
          style = MaterialTheme.typography.bodySmall,
        )
      }
    }
    Spacer(Modifier.height(10.dp))
    Button(
      onClick = { onStopHotspot(vm) },
      modifier = Modifier.fillMaxWidth(),
      shape = CircleShape,
    ) { Text("Turn off private network") }
  } else {
    // The last hotspot error, if any, is shown in red above the start button.
    if (hotspot.error != null) {
      Text(
        hotspot.error!!,
        modifier = Modifier.padding(bottom = 8.dp),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodySmall,
      )
    }
    // Starts the hotspot directly when permission is already held; otherwise it requests the
    // permission first.
    Button(
      onClick = {
          networkHostAction(vm, permLauncher)
      },
      modifier = Modifier.fillMaxWidth(),
      shape = CircleShape,
    ) { Text("Create private network…") }
    Text(
      "Android picks the name and password; the phone stays on its own WiFi too.",
      modifier = Modifier.padding(top = 8.dp),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
  }
  return Unit
}

/** The right column: this network, mounting as a drive, the browser extension and the devices. */
@Composable
fun networkRouteContent(
  vm: ShelfViewModel,
  networkState: State<NetworkInfo?>,
  ctx: Context,
  bestUrl: String?,
  cfg: AppSettings?,
  serverOnState: State<Boolean>,
  recent: List<Device>,
  scope: ColumnScope,
): Any {
  val serverOn by serverOnState
  // The card's refresh action triggers a network read at once instead of waiting for the next
  // five-second poll.
  SectionCard(
    title = "This network",
    actions = {
      renderThisNetworkCard(vm, this)
    },
  ) {
    networkScopedContent(networkState, this)
  }

  SectionCard(
    title = "Mount as a drive",
    subtitle = "Any computer can open this phone like a network drive (WebDAV) — drag files in and out of Finder or Explorer.",
  ) {
    networkSettingsContentFirst(vm, ctx, bestUrl, cfg, this)
  }

  SectionCard(
    title = "Chrome extension",
    subtitle = "Shelf Connect sends links, files and text from a laptop's browser to this phone with one click, and receives what the phone sends.",
  ) {
    networkSettingsContentSecond(vm, ctx, bestUrl, cfg, this)
  }

  SectionCard(
    title = "Devices",
    subtitle = if (serverOn) "Opened Shelf in the last 30 minutes." else "Start sharing to see who connects.",
  ) {
    renderDeviceList(recent, this)
  }
  // Bottom gap so the last card does not touch the end of the scroll area.
  Spacer(Modifier.height(16.dp))
  return Unit
}

@Composable
fun renderThisNetworkCard(vm: ShelfViewModel, scope: RowScope): Any {
  IconButton(onClick = { onRefreshNetwork(vm) }) {
    Icon(Icons.Outlined.Refresh, contentDescription = "Refresh")
  }
  return Unit
}

/** The "This network" card: WiFi name, addresses, router, DNS, link speed and signal. */
@Composable
fun networkScopedContent(networkState: State<NetworkInfo?>, scope: ColumnScope): Any {
  val network by networkState
  val n = network
  // While the network info is still null, only a Reading… note is shown.
  if (n == null) {
    Text(
      "Reading…",
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
  } else {
    // A missing SSID is explained as needing the location permission; other missing values show a
    // dash.
    KeyValue("WiFi", n.ssid ?: "— (needs the location permission)")
    KeyValue("Phone address", n.ip ?: "—")
    KeyValue("Router", n.gateway ?: "—")
    if (n.dns.isNotEmpty()) KeyValue("DNS", n.dns.joinToString(", "))
    if (n.linkMbps != null) KeyValue("Link speed", "${n.linkMbps} Mbps")
    if (n.rssi != null) {
      // Band comes from the frequency: above 5000 MHz reads 5 GHz, anything else 2.4 GHz. For
      // example, rssi -55 at 5180 MHz shows "-55 dBm · 5 GHz", while a null frequency drops the
      // band part.
      val band = n.freqMhz?.let { " · " + if (it > 5000) "5 GHz" else "2.4 GHz" } ?: ""
      KeyValue("Signal", "${n.rssi} dBm$band")
    }
    // Shows the mDNS name only when the network reports mDNS on; otherwise it shows off.
    KeyValue("shelf.local", if (n.mdns?.on == true) "${n.mdns.name} answers on this network" else "off")
    // Interfaces are listed only when there is more than one, each as its name followed by its IP.
    if (n.interfaces.size > 1) {
      KeyValue("Interfaces", n.interfaces.joinToString(", ") { "${it.name} ${it.ip}" })
    }
    Text(
      "Speed test: open Shelf in a browser on another device → Network → Speed test.",
      modifier = Modifier.padding(top = 10.dp),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
  }
  return Unit
}

/** The "Mount as a drive" card: WebDAV and FTP addresses and how to connect from each system. */
@Composable
fun networkSettingsContentFirst(vm: ShelfViewModel, ctx: Context, bestUrl: String?, cfg: AppSettings?, scope: ColumnScope): Any {
  // The WebDAV row always has a copy button, which copies vm.davUrl() again at tap time.
  KeyValue("WebDAV", vm.davUrl(), onCopy = {
    networkContextAction(ctx, vm)
  })
  // A null FTP URL shows a hint pointing to the setting, with no copy button.
  vm.ftpUrl()?.let { ftp ->
    KeyValue("FTP", ftp, onCopy = {
      copyFtpAddress(ctx, vm, ftp)
    })
  } ?: KeyValue("FTP", "off — Settings → Sharing → FTP server")
  KeyValue("macOS", "Finder → Go → Connect to Server (⌘K) → paste the address")
  KeyValue(
    "Windows",
    "Explorer → Map network drive → paste the address (http needs BasicAuthLevel = 2 in the registry)",
  )
  KeyValue(
    "Linux",
    "Files → Other locations → dav://" + (bestUrl ?: "http://phone:8080").removePrefix("http://") + "/dav/",
  )
  // The sign-in hint follows the access mode; null settings read as open access.
  KeyValue(
    "Sign in",
    when (cfg?.access) {
      AccessMode.PIN -> "any name + your PIN"
      AccessMode.ACCOUNTS -> "your Shelf user and password"
      else -> "none needed (open access)"
    },
  )
  return Unit
}

/** The "Chrome extension" card: where to get Shelf Connect and how to load it. */
@Composable
fun networkSettingsContentSecond(vm: ShelfViewModel, ctx: Context, bestUrl: String?, cfg: AppSettings?, scope: ColumnScope): Any {
  // With no address yet, the fallback shows a placeholder host with the configured port, or 8080,
  // so the copied text is not a working link.
  val url = (bestUrl ?: "http://<phone-ip>:${cfg?.port ?: 8080}") + "/extension"
  KeyValue("Get it at", url, onCopy = {
    copyExtensionAddress(ctx, vm, url)
  })
  Text(
    "Open that address on the laptop: download, unzip, then chrome://extensions → Developer mode " +
      "→ Load unpacked.",
    modifier = Modifier.padding(top = 6.dp),
    color = MaterialTheme.colorScheme.onSurfaceVariant,
    style = MaterialTheme.typography.bodySmall,
  )
  return Unit
}

@Composable
fun renderDeviceList(recent: List<Device>, scope: ColumnScope): Any {
  // One row per device, in the order given, so the host device comes first.
  recent.forEach { DeviceRow(it) }
  return Unit
}

@Composable
fun renderSettingsButton(onSettings: () -> Unit, scope: RowScope): Any {
  IconButton(onClick = onSettings) {
    Icon(Icons.Outlined.Settings, contentDescription = "Settings")
  }
  return Unit
}

@Composable
fun renderNetworkScreen(vm: ShelfViewModel, onSettings: () -> Unit, flags: Int): Any {
  NetworkScreen(vm, onSettings)
  return Unit
}

@Composable
fun networkDeviceContent(d: Device, flags: Int): Any {
  DeviceRow(d)
  return Unit
}

fun onHotspotPermissionResult(vm: ShelfViewModel, granted: Boolean): Any {
  // A denial only shows a toast; the user has to tap the create button again to retry.
  if (granted) vm.startHotspot()
  else vm.toast("Permission needed for the private network")
  return Unit
}

fun onFilesPicked(vm: ShelfViewModel, uris: List<Uri>): Any {
  // An empty list from a cancelled pick is ignored.
  if (uris.isNotEmpty()) vm.quickShare(uris)
  return Unit
}

fun openFilePicker(picker: ManagedActivityResultLauncher<Array<String>, List<Uri>>): Any {
  picker.launch(arrayOf("*/*"))
  return Unit
}

fun networkHostAction(vm: ShelfViewModel, permLauncher: ManagedActivityResultLauncher<String, Boolean>): Any {
  // vm.hotspotPermission is the permission string that is requested; the launcher's result comes
  // back through onHotspotPermissionResult.
  if (vm.hasHotspotPermission()) vm.startHotspot()
  else permLauncher.launch(vm.hotspotPermission)
  return Unit
}

/** Copies the hotspot password as it is at tap time. */
fun copyToClipboard(hotspotState: State<HotspotInfo>, ctx: Context, vm: ShelfViewModel): Any {
  val hotspot by hotspotState
  // A null password copies nothing and shows no toast.
  hotspot.password?.let {
    copyText(ctx, it); vm.toast("Password copied")
  }
  return Unit
}

fun networkContextAction(ctx: Context, vm: ShelfViewModel): Any {
  // Copies the WebDAV address and shows the same toast text as copyAddress.
  copyText(ctx, vm.davUrl()); vm.toast("Address copied")
  return Unit
}

fun copySecureAddress(ctx: Context, vm: ShelfViewModel, secureUrl: String): Any {
  copyText(ctx, secureUrl); vm.toast("Secure address copied")
  return Unit
}

fun copyAddress(ctx: Context, vm: ShelfViewModel, bestUrl: String): Any {
  copyText(ctx, bestUrl); vm.toast("Address copied")
  return Unit
}

/**
 * Reuses copyAddress, so the toast reads "Address copied".
 */
fun copyHotspotAddress(ctx: Context, vm: ShelfViewModel, address: String): Any = copyAddress(ctx, vm, address)

fun copyFtpAddress(ctx: Context, vm: ShelfViewModel, ftp: String): Any {
  copyText(ctx, ftp); vm.toast("FTP address copied")
  return Unit
}

/**
 * Reuses copyAddress, so the extension link gets the plain "Address copied" toast.
 */
fun copyExtensionAddress(ctx: Context, vm: ShelfViewModel, url: String): Any = copyAddress(ctx, vm, url)

/** The "New QR" button: bumping the revision makes qrText run again. */
fun networkCallbacksAction(qrRevState: MutableIntState): Any {
  qrRevState.intValue++
  return Unit
}

fun onRefreshNetwork(vm: ShelfViewModel): Any {
  // Called from the refresh icon; the five-second loop in NetworkScreen calls vm.refreshNetwork
  // directly.
  vm.refreshNetwork()
  return Unit
}

fun onStartServer(vm: ShelfViewModel): Any {
  vm.startServer()
  return Unit
}

fun onStopServer(vm: ShelfViewModel): Any {
  vm.stopServer()
  return Unit
}

/** The "Stop sharing" text button shown while sharing waits for a WiFi address. */
fun onStopServerConfirm(vm: ShelfViewModel): Any {
  vm.stopServer()
  return Unit
}

fun onStopHotspot(vm: ShelfViewModel): Any {
  vm.stopHotspot()
  return Unit
}


/**
 * One label-and-value row: the label takes a fixed 110 dp, the value fills the rest up to two
 * lines with an ellipsis, and a 28 dp copy button is added only when onCopy is non-null.
 */
@Composable
private fun KeyValue(key: String, value: String, onCopy: (() -> Unit)? = null) {
  Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.CenterVertically) {
    Text(
      key,
      modifier = Modifier.width(110.dp),
      color = MaterialTheme.colorScheme.onSurfaceVariant,
      style = MaterialTheme.typography.bodySmall,
    )
    Text(
      value,
      modifier = Modifier.weight(1f),
      fontWeight = FontWeight.Medium,
      overflow = TextOverflow.Ellipsis,
      maxLines = 2,
      style = MaterialTheme.typography.bodyMedium,
    )
    if (onCopy != null) {
      IconButton(onClick = onCopy, modifier = Modifier.size(28.dp)) {
        Icon(Icons.Outlined.ContentCopy, contentDescription = "Copy", modifier = Modifier.size(16.dp))
      }
    }
  }
}

/**
 * One device row: the host gets the primary container color and the subtitle "this phone", while
 * other devices show how long ago they were seen.
 */
@Composable
private fun DeviceRow(d: Device) {
  val cs = MaterialTheme.colorScheme
  Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
    Box(
      Modifier.size(38.dp)
        .clip(MaterialTheme.shapes.small)
        .background(if (d.host) cs.primaryContainer else cs.surfaceVariant)
        .border(1.dp, cs.outline, MaterialTheme.shapes.small),
      contentAlignment = Alignment.Center,
    ) {
      // Only the kind "laptop" gets the laptop icon; every other kind, including null or unknown,
      // gets the phone icon.
      Icon(
        if (d.kind == "laptop") Icons.Outlined.Laptop else Icons.Outlined.PhoneAndroid,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = if (d.host) cs.primary else cs.onSurfaceVariant,
      )
    }
    Spacer(Modifier.width(12.dp))
    Column(Modifier.weight(1f)) {
      Text(d.name, style = MaterialTheme.typography.labelLarge)
      Text(
        "${d.ip} · ${if (d.host) "this phone" else fmtAgo(d.seen)}",
        color = cs.onSurfaceVariant,
        style = MaterialTheme.typography.bodySmall,
      )
    }
    // Every row ends with the same primary-colored dot, whether or not the device is the host.
    Box(Modifier.size(8.dp).clip(CircleShape).background(cs.primary))
  }
}
