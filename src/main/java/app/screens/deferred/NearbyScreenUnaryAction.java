package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import androidx.compose.foundation.lazy.grid.LazyGridScope;

import ui.NearbyState;

import callbacks.Action1;
import callbacks.NullaryAction;

/**
 * Captures every argument receivePane needs except the LazyGridScope, which arrives as the single
 * invoke() argument.
 */
public final class NearbyScreenUnaryAction implements Action1 {

   public final List entries;

   public final boolean enabled;

   public final ShelfViewModel viewModel;

   public final String query;

   public final NullaryAction action;

   public final NearbyState state;

   public final Context context;

   public final String label;

   public final List firstList;

   public final List secondList;

   public final Action1 callback;

   public final boolean flag;

   public final int flags;

   public NearbyScreenUnaryAction(List list, boolean enabled, ShelfViewModel shelfViewModel, String query, NullaryAction nullaryAction, NearbyState nearbyState, Context context, String label, List firstList, List secondList, Action1 action1, boolean flag, int flags) {
      this.entries = list;
      this.enabled = enabled;
      this.viewModel = shelfViewModel;
      this.query = query;
      this.action = nullaryAction;
      this.state = nearbyState;
      this.context = context;
      this.label = label;
      this.firstList = firstList;
      this.secondList = secondList;
      this.callback = action1;
      this.flag = flag;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object value) {
      // The argument order matches the constructor, with the scope appended last. The value must
      // be a LazyGridScope or the cast throws. The paired String and List fields share types, so
      // swapping them in the constructor still compiles but passes the wrong data.
      return NearbyScreenKt.receivePane(this.entries, this.enabled, this.viewModel, this.query, this.action, this.state, this.context, this.label, this.firstList, this.secondList, this.callback, this.flag, this.flags, (LazyGridScope) value);
   }
}
