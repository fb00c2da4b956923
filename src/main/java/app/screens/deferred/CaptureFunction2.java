/*
 * Captures a view model, a text, a context, an action, two e0_2 states and a list at construction,
 * and passes them all to FilesScreenKt.filesPaneContent whenever the two-argument invoke runs.
 * Nothing is computed here; the object only defers that one call with fixed inputs.
 */
package app.screens.deferred;

import M.e0_2;
import M.m_2;

import android.content.Context;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import y3.a_2;
import y3.n_2;

public final class CaptureFunction2 implements n_2 {
   public final ShelfViewModel viewModel;
   public final String text;
   public final Context context;
   public final a_2 action;
   public final e0_2 screenState;
   public final List items;
   public final e0_2 extraState;

   public CaptureFunction2(ShelfViewModel viewModel, String text, Context context, a_2 action, e0_2 screenState, List items, e0_2 extraState) {
      super();
      this.viewModel = viewModel;
      this.text = text;
      this.context = context;
      this.action = action;
      this.screenState = screenState;
      this.items = items;
      this.extraState = extraState;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      m_2 composer = (m_2)first;
      int changed = ((Integer)second).intValue();
      List items = this.items;
      e0_2 extraState = this.extraState;
      return FilesScreenKt.filesPaneContent(this.viewModel, this.text, this.context, this.action, this.screenState, items, extraState, composer, changed);
   }
}
