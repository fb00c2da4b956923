/*
 * Captures an entry, a file, two actions and an index, then on a two-argument call passes them,
 * followed by the call's arguments, to a preview function in FilesScreenKt.
 */
package app.screens.deferred;

import M.m_2;

import com.lannodor.nas.data.FileEntry;
import com.lannodor.nas.ui.screens.FilesScreenKt;

import java.io.File;

import y3.a_2;
import y3.n_2;

/** Composable preview of a file entry; {@code variant} picks pane or sheet. */
public final class FilesEntryInvoker implements n_2 {
    public final int variant;

    public final FileEntry entry;
    public final File file;
    public final a_2 first;
    public final a_2 second;
    /**
     * Forwarded unchanged as the fifth target argument; no range check happens here.
     */
    public final int index;

    public FilesEntryInvoker(FileEntry entry, File file, a_2 first, a_2 second, int index, int variant) {
        this.variant = variant;
        this.entry = entry;
        this.file = file;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Variant 0 goes to previewPane and any other value to previewSheet; both receive p1 cast
        // to m_2 and p2 cast to Integer, and a mismatched type throws ClassCastException.
        switch (variant) {
            case 0:
                return FilesScreenKt.previewPane(this.entry, this.file, this.first, this.second, this.index, (m_2) p1, (Integer) p2);
            default:
                return FilesScreenKt.previewSheet(this.entry, this.file, this.first, this.second, this.index, (m_2) p1, (Integer) p2);
        }
    }
}
