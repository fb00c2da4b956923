/*
 * Renders the Pro upgrade sheet: the Pro features, the purchase offers while Pro is inactive, and
 * restore and manage actions. ProScreen collects the view model's pro and paywall flows with
 * lifecycle awareness. It hands both State objects, plus the current paywall value, to
 * proFeatureContent, which reads pro through a delegate so a new ProState recomposes the content.
 * Buying goes through proOfferAction, which starts a purchase only when the Context is an
 * Activity. Closing calls closePro on the view model. The other top-level functions wrap these
 * pieces and return Unit as Any.
 */
package com.lannodor.nas.ui.screens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Check
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lannodor.nas.billing.ProFeature
import com.lannodor.nas.billing.ProOffer
import com.lannodor.nas.billing.ProState
import com.lannodor.nas.ui.components.PageHeader
import com.lannodor.nas.ui.components.SectionCard
import com.lannodor.nas.vm.ShelfViewModel
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun RowScope.restorePurchasesButton() = Text("Restore purchases")
@Composable
fun RowScope.manageSubscriptionButton() = Text("Manage subscription in Google Play")

/**
 * What Pro unlocks and how to buy it. Offers come from the billing service; with none (billing
 * unavailable) only the features, restore and close are shown. The shell shows it in a sheet
 * while `showPro` is set; close clears that.
 */
@Composable
fun ProScreen(vm: ShelfViewModel) {
  // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and
  // otherwise keeps the last value.
  val proState = vm.pro.collectAsStateWithLifecycle()
  val paywallState = vm.paywall.collectAsStateWithLifecycle()
  val ctx = LocalContext.current
  Column(Modifier.verticalScroll(rememberScrollState())) {
    // paywallState.value is read here and passed as feature, so this scope recomposes when the
    // paywall feature changes.
    proFeatureContent(paywallState.value, MaterialTheme.colorScheme, ctx, vm, proState, paywallState, { proScreenDismiss(vm) }, this)
  }
}

/**
 * The screen's content: header with close, the features (the one that opened the paywall in
 * bold), the offers while Pro is not active, restore and manage. `paywallState` is the state that
 * `feature` was read from.
 */
@Composable
fun proFeatureContent(
  feature: ProFeature?,
  colors: ColorScheme,
  ctx: Context,
  vm: ShelfViewModel,
  proState: State<ProState>,
  paywallState: State<ProFeature?>,
  onClose: () -> Unit,
  scope: ColumnScope,
): Any {
  // The delegate reads proState.value on each access inside this function, so changes to active,
  // offers, busy or message recompose it.
  val pro by proState
  PageHeader(if (pro.active) "Shelf Pro is active" else "Shelf Pro") {
    IconButton(onClick = onClose) { Icon(Icons.Outlined.Close, "Close") }
  }
  Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
    // With no paywall feature the subtitle is null; otherwise it names the feature, so a feature
    // titled Sync gives "Sync is part of Pro."
    SectionCard(subtitle = feature?.let { "${it.title} is part of Pro." }) {
      // Every ProFeature entry is listed in declaration order, and the equality test bolds at most
      // the one row matching feature.
      ProFeature.entries.forEach { proFeatureRow(it, it == feature) }
    }
    if (!pro.active) {
      // Buy buttons are disabled while pro.busy is set, so another purchase can't be tapped
      // meanwhile; an empty offers list draws no cards.
      pro.offers.forEach { offer -> proOfferCard(offer, !pro.busy) { proOfferAction(ctx, vm, offer) } }
      // The status message shows only while Pro is inactive, below the offers.
      pro.message?.let { Text(it, color = colors.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
      TextButton(onClick = { vm.restorePro() }) { restorePurchasesButton() }
      // The subscriptions page is opened inside runCatching, so a device that can't handle the
      // VIEW intent leaves the sheet unchanged instead of throwing.
      if (pro.active) TextButton(onClick = {
        runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=${ctx.packageName}"))) }
      }) { manageSubscriptionButton() }
    }
    Spacer(Modifier.height(16.dp))
  }
  return Unit
}

@Composable
fun proFeatureRow(f: ProFeature, highlight: Boolean) {
  Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
    Icon(Icons.Outlined.Check, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
    Spacer(Modifier.width(10.dp))
    Column {
      // A null fontWeight keeps the labelLarge style's own weight, so only the highlighted row
      // differs.
      Text(f.title, style = MaterialTheme.typography.labelLarge, fontWeight = if (highlight) FontWeight.Bold else null)
      Text(f.why, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    }
  }
}

@Composable
fun proOfferCard(offer: ProOffer, enabled: Boolean, onBuy: () -> Unit) {
  OutlinedCard(Modifier.fillMaxWidth(), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline)) {
    Column(Modifier.padding(16.dp)) {
      Text(offer.title, style = MaterialTheme.typography.titleMedium)
      // Price and period are joined with one space, exactly as the offer gives them.
      Text("${offer.price} ${offer.period}", style = MaterialTheme.typography.bodyMedium)
      // The trial line is drawn only when the offer has one.
      offer.trial?.let { Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall) }
      Spacer(Modifier.height(8.dp))
      Button(onClick = onBuy, enabled = enabled, modifier = Modifier.fillMaxWidth(), shape = CircleShape) { Text("Get ${offer.title}") }
    }
  }
}

fun proScreenDismiss(vm: ShelfViewModel): Any {
  vm.closePro()
  return Unit
}

/** Billing needs the activity that shows its purchase sheet. */
fun proOfferAction(ctx: Context, vm: ShelfViewModel, offer: ProOffer): Any {
  (ctx as? Activity)?.let { vm.buyPro(it, offer) }
  // When ctx is not an Activity, the safe cast gives null and the buy tap does nothing.
  return Unit
}

/** The offer's buy-button label. */
@Composable
fun proOfferContent(colors: ColorScheme, offer: ProOffer, proState: State<ProState>, scope: RowScope): Any {
  Text("Get ${offer.title}")
  return Unit
}

@Composable
fun proOfferCard(offer: ProOffer, enabled: Boolean, onBuy: () -> Unit, flags: Int): Any {
  // Forwards to the three-argument overload, which draws the card.
  proOfferCard(offer, enabled, onBuy)
  return Unit
}

/** One feature row, in bold when it is the one that opened the paywall. */
@Composable
fun proFeatureRow(vm: ShelfViewModel, f: ProFeature, onClose: () -> Unit, flags: Int): Any {
  // Collects the paywall flow itself, so this overload bolds the row matching whichever feature
  // opened the paywall.
  val paywall by vm.paywall.collectAsStateWithLifecycle()
  proFeatureRow(f, f == paywall)
  return Unit
}

/** The subscription button's label: manage while Pro is active, else restore. */
@Composable
fun proScopedContent(proState: State<ProState>, scope: RowScope): Any {
  // Reading proState.value here makes a change in active switch the label on the next
  // recomposition.
  if (proState.value.active) scope.manageSubscriptionButton() else scope.restorePurchasesButton()
  return Unit
}

/** A text action of the Pro sheet. */
@Composable
fun proOptionRow(text: String, enabled: Boolean, onClick: () -> Unit, flags: Int): Any {
  TextButton(onClick = onClick, enabled = enabled) { Text(text) }
  return Unit
}

/** Marks [offer] as the one picked. */
@Suppress("UNCHECKED_CAST")
fun selectProOffer(offer: ProOffer, selected: MutableState<*>): Any {
  (selected as MutableState<ProOffer?>).value = offer
  return Unit
}
