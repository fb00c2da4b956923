/*
 * Defers one of three content calls that take a single e0_2 state plus the caller's m_2 and int.
 * Kind 0 goes to the files screen, kind 1 to the nearby screen, and any other value to the
 * permissions screen.
 */
package app.screens.deferred;

import M.e0_2;
import M.m_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;

import y3.n_2;

public final class StateFunction2 implements n_2 {
   public final int kind;
   public final e0_2 screenState;

   public StateFunction2(e0_2 screenState, int kind) {
      super();
      this.kind = kind;
      this.screenState = screenState;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      // Both arguments are cast before the switch; a null second argument throws
      // NullPointerException on unboxing.
      m_2 composer = (m_2)first;
      int changed = ((Integer)second).intValue();
      switch(kind) {
         case 0:
            return FilesScreenKt.filesStateContent(this.screenState, composer, changed);
         case 1:
            return NearbyScreenKt.nearbyStateContent(this.screenState, composer, changed);
         default:
            return PermissionsScreenKt.permissionsStateContent(this.screenState, composer, changed);
      }
   }
}
