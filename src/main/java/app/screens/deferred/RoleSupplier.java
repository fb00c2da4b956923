/*
 * Defers one of two OtherScreensKt actions on a captured Role and e0_2 state: kind 0 runs
 * otherRoleActionFirst, and any other value, negatives included, runs otherRoleActionSecond.
 */
package app.screens.deferred;

import com.lannodor.nas.data.Role;
import com.lannodor.nas.ui.screens.OtherScreensKt;

import M.e0_2;
import y3.a_2;

public final class RoleSupplier implements a_2 {
   public final int kind;
   public final Role role;
   public final e0_2 screenState;

   public RoleSupplier(Role role, e0_2 screenState, int kind) {
      super();
      this.kind = kind;
      this.role = role;
      this.screenState = screenState;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         case 0:
            return OtherScreensKt.otherRoleActionFirst(this.role, this.screenState);
         default:
            return OtherScreensKt.otherRoleActionSecond(this.role, this.screenState);
      }
   }
}
