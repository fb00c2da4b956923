/*
 * Holds a view model, two a_2 actions and two indexes. When the two-argument invoke runs, it
 * passes them, with the caller's m_2 and int, to one of two OtherScreensKt content functions
 * chosen by kind.
 */
package app.screens.deferred;

import M.m_2;

import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.a_2;
import y3.n_2;

public final class DualSupplierFunction2 implements n_2 {
   public final int kind;
   public final ShelfViewModel viewModel;
   public final a_2 firstAction;
   public final a_2 secondAction;
   public final int firstIndex;
   public final int secondIndex;

   /**
    * Kind comes last in the parameter list, and firstIndex and secondIndex are passed on unchanged
    * in the same order.
    */
   public DualSupplierFunction2(ShelfViewModel viewModel, a_2 firstAction, a_2 secondAction, int firstIndex, int secondIndex, int kind) {
      super();
      this.kind = kind;
      this.viewModel = viewModel;
      this.firstAction = firstAction;
      this.secondAction = secondAction;
      this.firstIndex = firstIndex;
      this.secondIndex = secondIndex;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // The first argument must be an m_2 and the second a non-null Integer, or the cast or
      // unboxing throws before any dispatch.
      m_2 composer = (m_2)first;
      int changed = ((Integer)second).intValue();
      int firstIndex = this.firstIndex;
      int secondIndex = this.secondIndex;
      switch(this.kind) {
         case 0:
            return OtherScreensKt.otherDualActionContentFirst(this.viewModel, this.firstAction, this.secondAction, firstIndex, secondIndex, composer, changed);
         case 1:
            return OtherScreensKt.otherDualActionContentSecond(this.viewModel, this.firstAction, this.secondAction, firstIndex, secondIndex, composer, changed);
      }

      // Every kind other than 0, not only 1, leaves the switch and reaches
      // otherDualActionContentSecond here.
      return OtherScreensKt.otherDualActionContentSecond(this.viewModel, this.firstAction, this.secondAction, firstIndex, secondIndex, composer, changed);
   }
}
