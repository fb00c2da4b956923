/*
 * Holds eight values fixed at construction and, on each invoke, passes them with its three
 * arguments to MainActivityKt.navigationRailItems. The arguments are cast to BoxScope, Composer
 * and Integer, so an argument of another type fails with ClassCastException.
 */
package app.lambdas;

import runtime.Composer;
import runtime.ComposerState;

import com.lannodor.nas.MainActivityKt;

import layout.BoxScope;

import androidx.navigation.NavHostController;

import functions.ComposableRowFunction;

/**
 * Java-implemented lambda that forwards its captured values together with its
 * three arguments to {@code MainActivityKt.navigationRailItems}.
 */
public final class ForwardingLambda implements ComposableRowFunction {

  public final boolean enabled;
  public final NavHostController state;
  public final ComposerState onClick, secondary, tertiary, quaternary;
  public final int width;
  public final int height;

  /**
   * The parameters come in a different order from the field declarations, with width and height
   * between onClick and secondary; this is the same order the call in invoke uses.
   */
  public ForwardingLambda(boolean enabled, NavHostController state, ComposerState onClick, int width, int height, ComposerState secondary, ComposerState tertiary, ComposerState quaternary) {
    this.enabled = enabled; this.state = state; this.onClick = onClick;
    this.width = width; this.height = height;
    this.secondary = secondary; this.tertiary = tertiary; this.quaternary = quaternary;
  }

  @Override
  public Object invoke(Object p1, Object p2, Object p3) {
    return MainActivityKt.navigationRailItems(enabled, state, onClick, width, height, secondary, tertiary, quaternary, (BoxScope) p1, (Composer) p2, (Integer) p3);
  }
}
