/*
 * Defers one of two content calls that each take a single payload and an int flags value. Kind
 * chooses both the call and the type the payload must have.
 */
package app.screens.deferred;

import com.lannodor.nas.data.Device;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;

import M.m_2;
import y3.a_2;
import y3.n_2;

public final class ObjectIntFunction2 implements n_2 {
   public final int kind;
   public final Object payload;
   public final int flags;

   /**
    * Parameter order is flags, kind, payload. The payload must be a Device when kind is 0 and an
    * a_2 otherwise, or invoke throws ClassCastException.
    */
   public ObjectIntFunction2(int flags, int kind, Object payload) {
      super();
      this.kind = kind;
      this.payload = payload;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      int kind = this.kind;
      m_2 composer = (m_2)first;
      int changed = ((Integer)second).intValue();
      switch(kind) {
         case 0:
            return NetworkScreenKt.networkDeviceContent((Device)this.payload, this.flags, composer, changed);
         default:
            return PermissionsScreenKt.permissionsActionContent((a_2)this.payload, this.flags, composer, changed);
      }
   }
}
