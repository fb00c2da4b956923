/*
 * Captures a context and a file and, on a no-argument call, hands both to one of three
 * FilesScreenKt viewer or share functions picked by the stored variant.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import java.io.File;

import y3.a_2;

/** Deferred call into FilesScreenKt with a context and a file; {@code variant} picks the target. */
public final class FilesFileInvoker implements a_2 {
    public final int variant;

    public final Context context;
    public final File file;

    public FilesFileInvoker(Context context, File file, int variant) {
        this.variant = variant;
        this.context = context;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        // Three-way choice: 0 calls openFullScreenViewer, 1 calls openPreview, and 2 or any other
        // number, negative ones included, calls sharePreview.
        switch (variant) {
            case 0:
                return FilesScreenKt.openFullScreenViewer(this.context, this.file);
            case 1:
                return FilesScreenKt.openPreview(this.context, this.file);
            default:
                return FilesScreenKt.sharePreview(this.context, this.file);
        }
    }
}
