/*
 * Wraps three scoped composable bodies that each need only an int N: a badge text, a tab icon
 * badge box and a receive pane button. The caller supplies the scope receiver, Composer and int.
 * invoke casts the receiver to the type the chosen target takes.
 */
package app.lambdas;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;

import kotlin.jvm.functions.Function3;

import t.W_2;

// Composable lambda with a scope receiver; kind selects which body is called with N.
public final class SwitchLambda3 implements Function3 {
    public final int kind;
    public final int N;

    public SwitchLambda3(int n, int kind) {
        this.kind = kind;

        this.N = n;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        switch (kind) {
            case 0: {
        W_2 BadgedBox = (W_2) first;
        Composer $composer1 = (Composer) second;
        int any = (Integer) third;
        return MainActivityKt.badgeText(N, BadgedBox, $composer1, any);
            }
            case 1: {
        // Kind 1 is the only case that casts its receiver to BoxScope; kind 0 and every other kind
        // cast it to W_2, so the caller's scope type must match the kind.
        androidx.compose.foundation.layout.BoxScope BadgedBox2 = (androidx.compose.foundation.layout.BoxScope) first;
        Composer $composer2 = (Composer) second;
        int any2 = (Integer) third;
        return MainActivityKt.tabIconBadgeBox(N, BadgedBox2, $composer2, any2);
            }
            default: {
        W_2 IconButton = (W_2) first;
        Composer $composer3 = (Composer) second;
        int any3 = (Integer) third;
        return NearbyScreenKt.receivePaneButtonIndex(N, IconButton, $composer3, any3);
            }
        }
    }
}
