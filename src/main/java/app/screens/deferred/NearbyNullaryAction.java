/*
 * Wraps a nearby screen action taking a NearbyState and a String into a no-argument callback. Kind
 * 0 calls receiveHere, and every other kind calls receiveQrSheet, with the same stored pair.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.NearbyScreenKt;

import ui.NearbyState;

import callbacks.NullaryAction;

public final class NearbyNullaryAction implements NullaryAction {

   // Selects which nearby screen action invoke() runs.
   public final int kind;

   public final NearbyState state;

   public final String text;

   public NearbyNullaryAction(NearbyState nearbyState, String text, int kind) {
      this.kind = kind;
      this.state = nearbyState;
      this.text = text;
   }

   @Override
   public final Object invoke() {
      switch (kind) {
         case 0:
            return NearbyScreenKt.receiveHere(this.state, this.text);
         default:
            return NearbyScreenKt.receiveQrSheet(this.state, this.text);
      }
   }
}
