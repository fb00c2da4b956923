/*
 * Captures a view model, a context, a text and an AppSettings. On a three-argument invoke, it
 * passes them, with the caller's scope, m_2 and int, to one of two NetworkScreenKt settings
 * content functions.
 */
package app.screens.deferred;

import android.content.Context;

import M.m_2;
import t.w_2;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.o_2;

public final class SettingsFunction3 implements o_2 {
   public final int kind;
   public final String text;
   public final AppSettings settings;
   public final Context context;
   public final ShelfViewModel viewModel;

   /**
    * Kind is not a parameter. This constructor, with the view model first, fixes kind 0, while the
    * one that takes the text first fixes kind 1, so calls that differ only in argument order
    * select different content.
    */
   public SettingsFunction3(ShelfViewModel viewModel, Context context, String text, AppSettings settings) {
      super();
      this.kind = 0;
      this.viewModel = viewModel;
      this.context = context;
      this.text = text;
      this.settings = settings;
   }

   public SettingsFunction3(String text, AppSettings settings, Context context, ShelfViewModel viewModel) {
      super();
      this.kind = 1;
      this.text = text;
      this.settings = settings;
      this.context = context;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      switch(this.kind) {
         case 0:
            return NetworkScreenKt.networkSettingsContentFirst(this.viewModel, this.context, this.text, this.settings, (w_2)scope, (m_2)composer, ((Integer)changed).intValue());
         default:
            return NetworkScreenKt.networkSettingsContentSecond(this.viewModel, this.context, this.text, this.settings, (w_2)scope, (m_2)composer, ((Integer)changed).intValue());
      }
   }
}
