/*
 * Captures a context, a file and a name and, on a no-argument call, forwards all three to one of
 * four FilesScreenKt viewer or preview functions.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import java.io.File;

import y3.a_2;

/** Deferred call into FilesScreenKt with a context, a file and a name; {@code variant} picks the target. */
public final class FilesTextInvoker implements a_2 {
    public final int variant;

    public final Context context;
    public final File file;
    public final String name;

    public FilesTextInvoker(Context context, File file, String name, int variant) {
        this.variant = variant;
        this.context = context;
        this.file = file;
        this.name = name;
    }

    @Override
    public final Object invoke() {
        // Four targets keyed 0 to 3; numbers above 3 or below 0 also call previewBody, so a
        // variant of 3 and one of 9 behave alike. All four take context, file and name in that
        // order.
        switch (variant) {
            case 0:
                return FilesScreenKt.fullScreenViewerHost(this.context, this.file, this.name);
            case 1:
                return FilesScreenKt.fullScreenViewerWithFile(this.context, this.file, this.name);
            case 2:
                return FilesScreenKt.previewBodyContent(this.context, this.file, this.name);
            default:
                return FilesScreenKt.previewBody(this.context, this.file, this.name);
        }
    }
}
