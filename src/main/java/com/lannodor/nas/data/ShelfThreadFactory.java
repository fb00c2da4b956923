/*
 * ThreadFactory that leaves thread creation to ShelfLog.createWriterThread, passing each runnable
 * through unchanged and returning its thread.
 */
package com.lannodor.nas.data;

import java.util.concurrent.ThreadFactory;

public final class ShelfThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(final Runnable runnable) {
        return ShelfLog.createWriterThread(runnable);
    }
}
