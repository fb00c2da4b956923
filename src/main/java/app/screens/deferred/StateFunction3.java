/*
 * Wraps an a1_2 value and forwards it, with the caller's scope, m_2 and int, to a network or pro
 * content function chosen by kind.
 */
package app.screens.deferred;

import M.a1_2;
import M.m_2;
import t.w_2;
import t.W_2;

import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.ProScreenKt;

import y3.o_2;

public final class StateFunction3 implements o_2 {
   public final int kind;
   public final a1_2 composerState;

   public StateFunction3(a1_2 composerState, int kind) {
      super();
      this.kind = kind;
      this.composerState = composerState;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      switch(this.kind) {
         case 0:
            return NetworkScreenKt.networkScopedContent(this.composerState, (w_2)scope, (m_2)composer, ((Integer)changed).intValue());
         default:
            return ProScreenKt.proScopedContent(this.composerState, (W_2)scope, (m_2)composer, ((Integer)changed).intValue());
      }
   }
}
