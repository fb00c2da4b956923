/*
 * Holds three captured values and forwards them, with the three call arguments, to one of ten
 * screen bodies chosen by kind. Each case casts the captured fields to its own types and passes
 * them in its own order, so the values must match the kind they were built for. Three constructors
 * fix kinds 6, 7 and 2 from their parameter types, and the four-argument one takes the kind and
 * untyped values for the rest.
 */
package app.lambdas;

import androidx.activity.compose.ManagedActivityResultLauncher;

import androidx.compose.material3.ColorScheme;

import runtime.ComposerState;
import runtime.ScreenState;

import android.content.Context;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.billing.ProOffer;
import com.lannodor.nas.data.FileEntry;
import com.lannodor.nas.data.Role;
import com.lannodor.nas.data.UserRecord;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.ProScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.io.File;
import java.util.ArrayList;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.selects.SelectInstance;

// Three-argument bodies over three captured values, selected by kind.
public final class ScreenParamLambda implements functions.ComposableRowFunction {public final int kind;
    @Override
  public final Object invoke(Object rowScope, Object composer, Object flags) {
    return switch (kind) {
    case 9 -> ProScreenKt.proOfferContent((ColorScheme) first, (ProOffer) captured, (ComposerState) third, (layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 8 -> OtherScreensKt.contextColumnContent((ShelfViewModel) first, (android.content.Context) captured, (ScreenState) third, (layout.BoxScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kind 7 passes captured, then third, then first, unlike most cases, which lead with first.
      case 7 -> OtherScreensKt.listColumnContent((ArrayList) captured, (Context) third, (ShelfViewModel) first, (layout.BoxScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 6 -> OtherScreensKt.holdersColumnContent((ManagedActivityResultLauncher) captured, (ShelfViewModel) first, (ManagedActivityResultLauncher) third, (layout.BoxScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kind 5 is not a composable body: the three call arguments are cast to two strings and a
      // role and passed to updateUserRecord along with the view model, user record and state.
      case 5 -> OtherScreensKt.updateUserRecord((ShelfViewModel) first, (UserRecord) captured, (ScreenState) third, (java.lang.String) rowScope, (java.lang.String) composer, (com.lannodor.nas.data.Role) flags);
      case 4 -> FilesScreenKt.fileEntryContent((FileEntry) first, (java.io.File) captured, (functions.NullaryAction) third, (layout.BoxScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 3 -> FilesScreenKt.filesColumnContent((ShelfViewModel) first, (ComposerState) captured, (ScreenState) third,  (layout.BoxScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 2 -> ChatScreenKt.chatRowContent((functions.NullaryAction) first, (ScreenState) third, (ScreenState) captured, (layout.ButtonScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 1 -> AboutScreenKt.aboutScreenContent((functions.NullaryAction) first, (android.content.Context) captured, (ScreenState) third, (layout.BoxScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      case 0 -> MainActivityKt.animatedShell((ShelfViewModel) first, (MutableStateFlow) captured, (ScreenState) third, (androidx.compose.animation.AnimatedVisibilityScope) rowScope, (runtime.Composer) composer, (Integer) flags);
      // Kinds outside 0 to 9 return null without calling anything.
      default -> null;
    };
  }
  public final Object captured;
  public final Object first;
  public final Object third;

  /**
   * Kind 6 casts both launchers the same way, so swapping captured and third still runs but hands
   * each launcher to the other parameter.
   */
  public ScreenParamLambda(ManagedActivityResultLauncher captured, ShelfViewModel first, ManagedActivityResultLauncher third) {
    this.kind = 6;
    this.captured = captured;
    this.first = first;
    this.third = third;
  }

  /**
   * Argument order here is first, captured, third. For example, kind 4 needs a FileEntry, a File
   * and a NullaryAction in that order.
   */
  public ScreenParamLambda(Object first, Object captured, Object third, int kind) {
    this.kind = kind;
    this.first = first;
    this.captured = captured;
    this.third = third;
  }

  public ScreenParamLambda(ArrayList captured, Context third, ShelfViewModel first) {
    this.kind = 7;
    this.captured = captured;
    this.third = third;
    this.first = first;
  }

  /**
   * Kind 2 casts both states to ScreenState, and chatRowContent receives third before captured.
   */
  public ScreenParamLambda(functions.NullaryAction first, ScreenState third, ScreenState captured) {
    this.kind = 2;
    this.first = first;
    this.third = third;
    this.captured = captured;
  }

}
