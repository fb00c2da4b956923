/*
 * Defers one of three FilesScreenKt content calls on a captured a1_2 value: kind 0 runs
 * filesLoadingBar, kind 1 runs viewToggleIcon, and any other value runs clipSummary.
 */
package app.screens.deferred;

import M.a1_2;
import M.m_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import y3.n_2;

public final class StateIntFunction2 implements n_2 {
   public final int kind;
   public final a1_2 composerState;

   public StateIntFunction2(a1_2 composerState, int kind) {
      super();
      this.kind = kind;
      this.composerState = composerState;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      // Both arguments are cast before the switch, so a wrong type or a null Integer throws
      // whichever kind is set.
      m_2 composer = (m_2)first;
      int changed = ((Integer)second).intValue();
      switch(kind) {
         case 0:
            return FilesScreenKt.filesLoadingBar(this.composerState, composer, changed);
         case 1:
            return FilesScreenKt.viewToggleIcon(this.composerState, composer, changed);
         default:
            return FilesScreenKt.clipSummary(this.composerState, composer, changed);
      }
   }
}
