/*
 * Holds a screen state, a payload and a boolean, and when called with a composer and changed flags
 * it forwards them to one of two composable bodies chosen by kind. The constructors differ only in
 * parameter types, so the one a caller picks fixes the kind.
 */
package app.lambdas;

import runtime.ScreenState;

import com.lannodor.nas.MainActivity;
import com.lannodor.nas.ui.components.ComponentsKt;

import io.ktor.util.StringValuesBuilder;
import io.ktor.util.StringValuesKt;

import java.util.List;

// Two-argument bodies; the constructor used decides the kind.
public final class ComponentsLambda implements functions.BiAction {public final int kind;
    @Override
  public final Object invoke(Object left, Object right) {
    return switch (kind) {
        default -> null;
        // Kind 1 passes the payload first, as a String. Kind 0 below passes the state first and
        // the payload as a MainActivity, so each field sits in a different position per case.
        case 1 -> ComponentsKt.labelledToggle((String) payload, flag, (ScreenState) state, (runtime.Composer) left, (Integer) right);
        case 0 -> MainActivity.themedContent((ScreenState) state, (MainActivity) payload, flag, (runtime.Composer) left, (Integer) right);
    };
  }
  public final Object state;
  public final Object payload;
  public final boolean flag;

  public ComponentsLambda(boolean flag, StringValuesBuilder state, functions.BiAction payload) {
    this.kind = 2;
    this.flag = flag;
    this.state = state;
    this.payload = payload;
  }

  public ComponentsLambda(ScreenState state, MainActivity payload, boolean flag) {
    this.kind = 0;
    this.state = state;
    this.payload = payload;
    this.flag = flag;
  }

  public ComponentsLambda(String payload, boolean flag, ScreenState state) {
    this.kind = 1;
    this.payload = payload;
    this.flag = flag;
    this.state = state;
  }
}
