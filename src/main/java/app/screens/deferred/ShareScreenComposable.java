/*
 * Two-argument composable lambda for three bodies: fileActionsDialog, nearbyDeviceList and
 * quickShareCard. It keeps a captured int named changed apart from the call-time changed argument
 * and passes both, the captured one before the composer and the call-time one after it.
 */
package app.screens.deferred;

import M.Composer;
import y3.Function0;
import y3.Function1;
import y3.Function2;

import java.util.List;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.QuickShareKt;
import com.lannodor.nas.vm.ShelfViewModel;

import kotlin.Function;

// Composable lambda; kind selects the share or file dialog it forwards to.
public final class ShareScreenComposable implements Function2 {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Function third;
  public final Object fourth;
  public final int changed;

  /**
   * General constructor for kinds 0 and 1, where the caller decides the field types: kind 0
   * expects a ShelfViewModel, a String and two Function0s, and kind 1 a List and three Function1s.
   */
  public ShareScreenComposable(Object first, Object second, Function third, Function fourth, int changed, int kind) {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.third = third;
    this.fourth = fourth;
    this.changed = changed;
  }

  /**
   * Kind 2 stores the second string in fourth and the action in third, crossing them relative to
   * the parameter order; invoke reads them back the same way.
   */
  public ShareScreenComposable(androidx.compose.ui.graphics.vector.ImageVector modifier, String text, String text2, Function0 action, int changed) {
    this.kind = 2;
    this.first = modifier;
    this.second = text;
    this.fourth = text2;
    this.third = action;
    this.changed = changed;
  }

  @Override
  public final Object invoke(Object composerArg, Object changedArg) {
    switch (this.kind) {
      case 0: {
        Composer composer = (Composer)composerArg;
        int changedFlags = (Integer)changedArg;
        ShelfViewModel shelfViewModel = (ShelfViewModel)this.first;
        String text = (String)this.second;
        Function0 action = (Function0)this.third;
        Function0 action2 = (Function0)this.fourth;
        int changed = this.changed;
        return FilesScreenKt.fileActionsDialog(shelfViewModel, text, action, action2, changed, composer, changedFlags);
      }
      case 1: {
        Composer composer = (Composer)composerArg;
        int changedFlags = (Integer)changedArg;
        List list = (List)this.first;
        Function1 callback = (Function1)this.second;
        Function1 callback2 = (Function1)this.third;
        Function1 callback3 = (Function1)this.fourth;
        int changed = this.changed;
        return NearbyScreenKt.nearbyDeviceList(list, callback, callback2, callback3, changed, composer, changedFlags);
      }
    }
    // Default branch. It casts fourth to String, which only the five-argument constructor stores
    // there.
    Composer composer = (Composer)composerArg;
    int changedFlags = (Integer)changedArg;
    androidx.compose.ui.graphics.vector.ImageVector modifier = (androidx.compose.ui.graphics.vector.ImageVector)this.first;
    String text = (String)this.second;
    String text2 = (String)this.fourth;
    Function0 action = (Function0)this.third;
    int changed = this.changed;
    return QuickShareKt.quickShareCard(modifier, text, text2, action, changed, composer, changedFlags);
  }
}
