/*
 * FileFilter for directory listings that keeps exactly the files UploadSessions.isMetaFile
 * accepts.
 */
package com.lannodor.nas.data;

import java.io.File;
import java.io.FileFilter;

public final class UploadFileFilter implements FileFilter {
    @Override
    public final boolean accept(final File file) {
        return UploadSessions.isMetaFile(file);
    }
}
