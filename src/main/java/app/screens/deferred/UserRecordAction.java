/*
 * Zero-argument action over a UserRecord and a state that runs userRecordDelete for kind 0 and
 * userRecordRow for any other kind, passing both values.
 */
package app.screens.deferred;

import y3.Function0;

import com.lannodor.nas.data.UserRecord;
import com.lannodor.nas.ui.screens.OtherScreensKt;

public final class UserRecordAction implements Function0 {
  public final int kind;
  public final UserRecord record;
  public final M.e0_2 state;

  public UserRecordAction(UserRecord userRecord, M.e0_2 state, int kind) {
    this.kind = kind;
    this.record = userRecord;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return OtherScreensKt.userRecordDelete(this.record, this.state);
      }
    }
    return OtherScreensKt.userRecordRow(this.record, this.state);
  }
}
