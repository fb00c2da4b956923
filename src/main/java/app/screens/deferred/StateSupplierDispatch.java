/*
 * Maps an int kind to one of thirty no-argument actions on a single captured e0_2 state. This lets
 * one class stand in for many small callbacks that differ only in which function they call. Kinds
 * 0 to 5 reach FilesScreenKt, 6 to 22 reach NearbyScreenKt, and 23 upward reach OtherScreensKt.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;

import M.e0_2;
import y3.a_2;

public final class StateSupplierDispatch implements a_2 {
   public final int kind;
   public final e0_2 screenState;

   /**
    * Kind is fixed for the object's lifetime, so a caller that needs a different action must build
    * a new instance.
    */
   public StateSupplierDispatch(e0_2 screenState, int kind) {
      super();
      this.kind = kind;
      this.screenState = screenState;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
         // The cases run in numeric order with no gaps, so inserting an action in the middle would
         // shift every later kind and change what existing numeric callers get.
         case 0:
            return FilesScreenKt.openState(this.screenState);
         case 1:
            return FilesScreenKt.closeState(this.screenState);
         case 2:
            return FilesScreenKt.flipState(this.screenState);
         case 3:
            return FilesScreenKt.clearState(this.screenState);
         case 4:
            return FilesScreenKt.clearSelectedPaths(this.screenState);
         case 5:
            return FilesScreenKt.reloadLargest(this.screenState);
         // Nearby actions occupy kinds 6 to 22, seventeen in all, matching the First to
         // Seventeenth suffixes; for example, kind 10 is 6 + 4, the fifth.
         case 6:
            return NearbyScreenKt.nearbyStateActionFirst(this.screenState);
         case 7:
            return NearbyScreenKt.nearbyStateActionSecond(this.screenState);
         case 8:
            return NearbyScreenKt.nearbyStateActionThird(this.screenState);
         case 9:
            return NearbyScreenKt.nearbyStateActionFourth(this.screenState);
         case 10:
            return NearbyScreenKt.nearbyStateActionFifth(this.screenState);
         case 11:
            return NearbyScreenKt.nearbyStateActionSixth(this.screenState);
         case 12:
            return NearbyScreenKt.nearbyStateActionSeventh(this.screenState);
         case 13:
            return NearbyScreenKt.nearbyStateActionEighth(this.screenState);
         case 14:
            return NearbyScreenKt.nearbyStateActionNinth(this.screenState);
         case 15:
            return NearbyScreenKt.nearbyStateActionTenth(this.screenState);
         case 16:
            return NearbyScreenKt.nearbyStateActionEleventh(this.screenState);
         case 17:
            return NearbyScreenKt.nearbyStateActionTwelfth(this.screenState);
         case 18:
            return NearbyScreenKt.nearbyStateActionThirteenth(this.screenState);
         case 19:
            return NearbyScreenKt.nearbyStateActionFourteenth(this.screenState);
         case 20:
            return NearbyScreenKt.nearbyStateActionFifteenth(this.screenState);
         case 21:
            return NearbyScreenKt.nearbyStateActionSixteenth(this.screenState);
         case 22:
            return NearbyScreenKt.nearbyStateActionSeventeenth(this.screenState);
         // Other-screen actions continue from kind 23, and the suffix number is kind minus 22; for
         // example, kind 28 runs otherStateActionSixth.
         case 23:
            return OtherScreensKt.otherStateActionFirst(this.screenState);
         case 24:
            return OtherScreensKt.otherStateActionSecond(this.screenState);
         case 25:
            return OtherScreensKt.otherStateActionThird(this.screenState);
         case 26:
            return OtherScreensKt.otherStateActionFourth(this.screenState);
         case 27:
            return OtherScreensKt.otherStateActionFifth(this.screenState);
         case 28:
            return OtherScreensKt.otherStateActionSixth(this.screenState);
         // Kind 29 and any value above or below the listed ones run otherStateActionSeventh.
         // StateSupplierSwitch continues the series from Eighth.
         default:
            return OtherScreensKt.otherStateActionSeventh(this.screenState);
      }
   }
}
