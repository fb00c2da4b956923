/*
 * Captures a context and an action and, when invoked with no arguments, forwards both to one of
 * two FilesScreenKt functions chosen by the stored variant.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import y3.a_2;

/** Deferred call into FilesScreenKt with a context and an action; {@code variant} picks the target. */
public final class FilesContextInvoker implements a_2 {
    public final int variant;

    public final Context context;
    public final a_2 action;

    public FilesContextInvoker(Context context, a_2 action, int variant) {
        this.variant = variant;
        this.context = context;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects fileOpenButton; every other value, such as 1 or -1, falls to
        // fileEntryMenu, so no variant number is rejected.
        switch (variant) {
            case 0:
                return FilesScreenKt.fileOpenButton(this.context, this.action);
            default:
                return FilesScreenKt.fileEntryMenu(this.context, this.action);
        }
    }
}
