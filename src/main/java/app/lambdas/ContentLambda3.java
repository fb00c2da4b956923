/*
 * Packs eleven captured values into a three-argument composable lambda. Each invocation hands all
 * of them to MainActivityKt.shellScaffold, together with the padding, Composer and int supplied by
 * the caller. No field changes after construction, so every invoke makes the same call with the
 * same captures.
 */
package app.lambdas;

import M.e0_2;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.vm.ShelfViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import androidx.compose.foundation.layout.PaddingValues;

import androidx.navigation.NavHostController;

// Scoped composable content that forwards all captures to the shell scaffold.
public final class ContentLambda3 implements Function3 {
    public final boolean enabled;
    public final NavHostController handle;
    public final ShelfViewModel model;
    public final Function0 onClick;
    public final Function0 onLongClick;
    public final e0_2 state;
    public final int startIndex;
    public final int endIndex;
    public final e0_2 first;
    public final e0_2 second;
    public final e0_2 third;

    public ContentLambda3(boolean enabled, NavHostController handle, ShelfViewModel model, Function0 onClick, Function0 onLongClick, e0_2 state, int startIndex, int endIndex, e0_2 first, e0_2 second, e0_2 third) {
        this.enabled = enabled;
        this.handle = handle;
        this.model = model;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.state = state;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        PaddingValues $this$Column = (PaddingValues) first;
        Composer $composer5 = (Composer) second;
        // Unboxing the third argument throws NullPointerException if it is null, and each cast
        // throws ClassCastException on a mismatched type.
        int any5 = (Integer) third;
        // The captures go in constructor order, then the padding, Composer and int, with a literal
        // 0 as the final argument.
        return MainActivityKt.shellScaffold(enabled, handle, model, onClick, onLongClick, state, startIndex, endIndex, this.first, this.second, this.third, $this$Column, $composer5, any5, 0);
    }
}
