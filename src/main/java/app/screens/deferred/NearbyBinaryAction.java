/*
 * Holds the captured arguments for one of two nearby screen composables and supplies them when
 * called with a Composer and an Integer. Each constructor fixes kind and fills the shared fields.
 * Because kind is final and set only there, the casts invoke() applies to contextOrText and
 * settingsOrCallback always match the types that constructor stored.
 */
package app.screens.deferred;

import runtime.Composer;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import callbacks.Action1;
import callbacks.BiAction;

public final class NearbyBinaryAction implements BiAction {

   // 0: send pane body, 1: received card.
   public final int kind;

   public final ShelfViewModel viewModel;

   // Context for kind 0, String for kind 1.
   public final Object contextOrText;

   public final List firstList;

   public final List secondList;

   // AppSettings for kind 0, Action1 for kind 1.
   public final Object settingsOrCallback;

   public final boolean enabled;

   public final int flags;

   /**
    * Builds kind 1. text goes into contextOrText and action1 into settingsOrCallback, which
    * invoke() later casts back to String and Action1.
    */
   public NearbyBinaryAction(ShelfViewModel shelfViewModel, List list, List secondList, boolean enabled, String text, Action1 action1, int flags) {
      this.kind = 1;
      this.viewModel = shelfViewModel;
      this.firstList = list;
      this.secondList = secondList;
      this.enabled = enabled;
      this.flags = flags;
      this.contextOrText = text;
      this.settingsOrCallback = action1;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // The two targets take the captured values in different orders. Kind 0 passes context,
      // lists, settings, enabled and flags; kind 1 passes lists, enabled, text, callback and
      // flags. Both append the Composer and the unboxed Integer.
      switch (kind) {
         case 0:
            return NearbyScreenKt.sendPaneBody(this.viewModel, (Context) this.contextOrText, this.firstList, this.secondList, (AppSettings) this.settingsOrCallback, this.enabled, this.flags, (Composer) first, ((Integer) second).intValue());
         default:
            return NearbyScreenKt.receivedCard(this.viewModel, this.firstList, this.secondList, this.enabled, (String) this.contextOrText, (Action1) this.settingsOrCallback, this.flags, (Composer) first, ((Integer) second).intValue());
      }
   }

   /**
    * Builds kind 0. context and appSettings fill the two Object-typed fields that kind 1 uses for
    * text and callback.
    */
   public NearbyBinaryAction(ShelfViewModel shelfViewModel, Context context, List list, List secondList, AppSettings appSettings, boolean enabled, int flags) {
      this.kind = 0;
      this.viewModel = shelfViewModel;
      this.contextOrText = context;
      this.firstList = list;
      this.secondList = secondList;
      this.settingsOrCallback = appSettings;
      this.enabled = enabled;
      this.flags = flags;
   }
}
