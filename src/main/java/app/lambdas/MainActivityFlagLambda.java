/*
 * Forwards a captured activity and enabled flag, together with the composer and changed flags it
 * receives, to adaptiveContent when kind is 0 and to shelfRoot for every other kind.
 */
package app.lambdas;

import com.lannodor.nas.MainActivity;

// Activity bodies taking (composer, flags), selected by kind.
public final class MainActivityFlagLambda implements functions.BiAction {public final int kind;
    @Override
  public final Object invoke(Object composer, Object flags) {
    return switch (kind) {
      default -> MainActivity.shelfRoot(activity, enabled, (runtime.Composer) composer, (Integer) flags);
      case 0 -> MainActivity.adaptiveContent(activity, enabled, (runtime.Composer) composer, (Integer) flags);
    };
  }
  public final MainActivity activity;
  public final boolean enabled;

  /**
   * The kind is stored unchecked, and only 0 behaves differently.
   */
  public MainActivityFlagLambda(MainActivity activity, boolean enabled, int kind) {
    this.kind = kind;
    this.activity = activity;
    this.enabled = enabled;
  }

}
