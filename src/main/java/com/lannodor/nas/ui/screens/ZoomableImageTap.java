/*
 * Double-tap callback for the zoomable image: it casts the tap position to Offset and passes it,
 * with the zoom and pan e0_2 states, to toggleZoom.
 */
package com.lannodor.nas.ui.screens;

import M.e0_2;

import androidx.compose.ui.geometry.Offset;

import y3.k_2;

public final class ZoomableImageTap implements k_2 {
    public final e0_2 panState;
    public final e0_2 zoomState;

    /**
     * Zoom comes first and pan second, the same order as ZoomableImageGesture's constructor, so
     * both callbacks can be given the same two states.
     */
    public ZoomableImageTap(final e0_2 zoomState, final e0_2 panState) {
        this.zoomState = zoomState;
        this.panState = panState;
    }

    @Override
    public final Object invoke(final Object offset) {
        return ZoomableImageDoubleTapKt.toggleZoom(this.zoomState, this.panState, (Offset)offset);
    }
}
