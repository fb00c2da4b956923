/*
 * Picks one of twenty-one no-argument actions on a captured e0_2 state from the kind given at
 * construction. Kinds 0 to 16 continue the OtherScreensKt state actions from Eighth to
 * TwentyFourth. Kinds 17 to 19 handle the location rationale on the permissions screen, and every
 * other value runs the quick share state action.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;
import com.lannodor.nas.ui.screens.QuickShareKt;

import M.e0_2;
import y3.a_2;

public final class StateSupplierSwitch implements a_2 {
   public final int kind;
   public final e0_2 screenState;

   public StateSupplierSwitch(e0_2 screenState, int kind) {
      super();
      this.kind = kind;
      this.screenState = screenState;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         // Within kinds 0 to 16, the suffix number is kind plus 8; for example, kind 5 runs
         // otherStateActionThirteenth.
         case 0:
            return OtherScreensKt.otherStateActionEighth(this.screenState);
         case 1:
            return OtherScreensKt.otherStateActionNinth(this.screenState);
         case 2:
            return OtherScreensKt.otherStateActionTenth(this.screenState);
         case 3:
            return OtherScreensKt.otherStateActionEleventh(this.screenState);
         case 4:
            return OtherScreensKt.otherStateActionTwelfth(this.screenState);
         case 5:
            return OtherScreensKt.otherStateActionThirteenth(this.screenState);
         case 6:
            return OtherScreensKt.otherStateActionFourteenth(this.screenState);
         case 7:
            return OtherScreensKt.otherStateActionFifteenth(this.screenState);
         case 8:
            return OtherScreensKt.otherStateActionSixteenth(this.screenState);
         case 9:
            return OtherScreensKt.otherStateActionSeventeenth(this.screenState);
         case 10:
            return OtherScreensKt.otherStateActionEighteenth(this.screenState);
         case 11:
            return OtherScreensKt.otherStateActionNineteenth(this.screenState);
         case 12:
            return OtherScreensKt.otherStateActionTwentieth(this.screenState);
         case 13:
            return OtherScreensKt.otherStateActionTwentyFirst(this.screenState);
         case 14:
            return OtherScreensKt.otherStateActionTwentySecond(this.screenState);
         case 15:
            return OtherScreensKt.otherStateActionTwentyThird(this.screenState);
         case 16:
            return OtherScreensKt.otherStateActionTwentyFourth(this.screenState);
         // The three location rationale actions sit at 17 for show, 18 for dismiss and 19 for
         // skip. This switch is the only link between a kind number and its action.
         case 17:
            return PermissionsScreenKt.showLocationRationale(this.screenState);
         case 18:
            return PermissionsScreenKt.dismissLocationRationale(this.screenState);
         case 19:
            return PermissionsScreenKt.skipLocationRationale(this.screenState);
         // Kind 20 and any unlisted value, negatives included, fall through to
         // quickShareStateAction.
         default:
            return QuickShareKt.quickShareStateAction(this.screenState);
      }
   }
}
