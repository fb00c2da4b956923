/*
 * Runnable wrapper so ShelfLog.flushPending can be handed to an executor or thread.
 */
package com.lannodor.nas.data;

public final class ShelfLogTask implements Runnable {
    @Override
    public final void run() {
        ShelfLog.flushPending();
    }
}
