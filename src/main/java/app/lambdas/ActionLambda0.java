/*
 * Wraps one of four navigation calls on a captured NavHostController as a Kotlin Function0, so one
 * class can serve several no-argument callbacks; the int fixed at construction picks which
 * MainActivityKt function runs.
 */
package app.lambdas;

import com.lannodor.nas.MainActivityKt;

import kotlin.jvm.functions.Function0;

import androidx.navigation.NavHostController;

// Zero-argument callbacks on a captured handle; kind selects the target.
public final class ActionLambda0 implements Function0 {
    public final int kind;
    public final NavHostController handle;

    public ActionLambda0(NavHostController handle, int kind) {
        this.kind = kind;

        this.handle = handle;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return MainActivityKt.openSettings(handle);
            case 1: return MainActivityKt.popBackStack(handle);
            case 2: return MainActivityKt.openAboutRoute(handle);
            // Any kind other than 0, 1 or 2, negatives included, lands here and calls navigateUp.
            default: return MainActivityKt.navigateUp(handle);
        }
    }
}
