/*
 * Captures fourteen values for the network screen and forwards them to
 * NetworkScreenKt.networkScreenContent when invoked with three arguments. They include four e0_2
 * states, two c0_2 values, an enabled flag and two ManagedActivityResultLauncher instances. Every
 * field is final and set once in the constructor, so the object holds no state of its own that
 * changes.
 */
package app.screens.deferred;

import M.c0_2;
import M.e0_2;
import M.m_2;
import t.w_2;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import androidx.activity.compose.ManagedActivityResultLauncher;
import y3.o_2;

public final class NetworkFunction3Capture implements o_2 {
   public final e0_2 screenState;
   public final String text;
   public final String subtitle;
   public final Context context;
   public final ShelfViewModel viewModel;
   public final AppSettings settings;
   public final e0_2 firstState;
   public final e0_2 secondState;
   public final c0_2 firstCallbacks;
   public final c0_2 secondCallbacks;
   public final boolean enabled;
   public final ManagedActivityResultLauncher firstHost;
   public final ManagedActivityResultLauncher secondHost;
   public final e0_2 thirdState;

   /**
    * Parameter order matches the order in which invoke passes the fields on, so adding or
    * reordering a parameter must be mirrored in both places.
    */
   public NetworkFunction3Capture(e0_2 screenState, String text, String subtitle, Context context, ShelfViewModel viewModel, AppSettings settings, e0_2 firstState, e0_2 secondState, c0_2 firstCallbacks, c0_2 secondCallbacks, boolean enabled, ManagedActivityResultLauncher firstHost, ManagedActivityResultLauncher secondHost, e0_2 thirdState) {
      super();
      this.screenState = screenState;
      this.text = text;
      this.subtitle = subtitle;
      this.context = context;
      this.viewModel = viewModel;
      this.settings = settings;
      this.firstState = firstState;
      this.secondState = secondState;
      this.firstCallbacks = firstCallbacks;
      this.secondCallbacks = secondCallbacks;
      this.enabled = enabled;
      this.firstHost = firstHost;
      this.secondHost = secondHost;
      this.thirdState = thirdState;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third) {
      // Arguments arrive as w_2, m_2 and a non-null Integer, in that order; a wrong type or a null
      // third argument throws before the call.
      w_2 scope = (w_2)first;
      m_2 composer = (m_2)second;
      int changed = ((Integer)third).intValue();
      // The caller's three values are appended after the fourteen captured ones, followed by a
      // constant 0 that this class never varies.
      return NetworkScreenKt.networkScreenContent(this.screenState, this.text, this.subtitle, this.context, this.viewModel, this.settings, this.firstState, this.secondState, this.firstCallbacks, this.secondCallbacks, this.enabled, this.firstHost, this.secondHost, this.thirdState, scope, composer, changed, 0);
   }
}
