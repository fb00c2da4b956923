/*
 * Adapts four Kotlin screen-building functions to the single-argument Action1 interface. Each
 * instance stores four values and a kind code, and invoke casts the stored values and its argument
 * to the parameter types of the function that kind selects. The four typed constructors fix kind
 * to 0 through 3 and decide which field holds which value. The generic constructor accepts any
 * kind and any objects, so a type mismatch shows up only as a ClassCastException inside invoke.
 */
package app.lambdas;

import runtime.ItemSlot;
import runtime.ScreenState;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.QuickShareKt;
import com.lannodor.nas.vm.ShelfViewModel;

import io.ktor.openapi.JsonSchema;
import io.ktor.server.application.RouteScopedPluginBuilder;
import io.ktor.server.application.ServerConfigBuilder;
import io.ktor.server.engine.EmbeddedServerKt;
import io.ktor.util.AttributeKey;

import java.util.LinkedHashMap;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;


import list.LazyListScope2;

import androidx.compose.foundation.lazy.grid.LazyGridScope;

import androidx.navigation.NavGraphBuilder;
import androidx.navigation.NavHostController;

import functions.Action1;
import functions.BiAction;
import functions.NullaryAction;

/**
 * Java-implemented single-argument lambdas with four captured values;
 * {@code kind} selects the target function and the order of the captures.
 */
public final class ScreenFunctionInvoker implements Action1 {

  /**
   * Read on every invoke; any value other than 0 to 3 makes invoke return null without calling
   * anything.
   */
  public final int kind;
  public final Object model;
  /**
   * The field names do not fix a type: kind 2 keeps its List in state, while kind 3 keeps its List
   * in subject and a NullaryAction in state.
   */
  public final Object state, subject, extra;

  public ScreenFunctionInvoker(ShelfViewModel model, NullaryAction state, NavHostController extra, NullaryAction subject) {
    this.kind = 0; this.model = model; this.state = state; this.extra = extra; this.subject = subject;
  }

  public ScreenFunctionInvoker(ScreenState state, ScreenState subject, ShelfViewModel model, ScreenState extra) {
    this.kind = 1; this.state = state; this.subject = subject; this.model = model; this.extra = extra;
  }

  public ScreenFunctionInvoker(List state, ScreenState subject, ItemSlot extra, ShelfViewModel model) {
    this.kind = 2; this.state = state; this.subject = subject; this.extra = extra; this.model = model;
  }

  public ScreenFunctionInvoker(ShelfViewModel model, List subject, NullaryAction state, ScreenState extra) {
    this.kind = 3; this.model = model; this.subject = subject; this.state = state; this.extra = extra;
  }

  /**
   * Nothing ties kind to the types supplied here, so the caller must match the casts of the chosen
   * case in invoke.
   */
  public ScreenFunctionInvoker(Object model, Object state, Object subject, Object extra, int kind) {
    this.kind = kind; this.model = model; this.state = state; this.subject = subject; this.extra = extra;
  }

  @Override
  public Object invoke(Object o) {
    switch (kind) {
      // Kind 0 passes its captured values in the order model, state, extra, subject, and the
      // NavGraphBuilder argument comes last.
      case 0: return MainActivityKt.buildNavGraph(
          (ShelfViewModel) model, (NullaryAction) state, (NavHostController) extra, (NullaryAction) subject, (NavGraphBuilder) o);
      case 1: return FilesScreenKt.fileListItems(
          (ScreenState) state, (ScreenState) subject, (ShelfViewModel) model, (ScreenState) extra, (LazyListScope2) o);
      case 2: return OtherScreensKt.downloadsGrid(
          (List) state, (ScreenState) subject, (ItemSlot) extra, (ShelfViewModel) model, (LazyGridScope) o);
      // For kind 3 the argument itself is cast to List and comes after the four captured values.
      case 3: return QuickShareKt.sendUrisToPeers(
          (ShelfViewModel) model, (List) subject, (NullaryAction) state, (ScreenState) extra, (List) o);
      default: return null;
    }
  }
}
