/*
 * Four-argument transform-gesture callback for a zoomable image: it casts centroid and pan to
 * Offset and zoom and rotation to float, then hands them with the shared zoom and pan e0_2 states
 * to applyTransformGesture.
 */
package com.lannodor.nas.ui.screens;

import M.e0_2;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function4;

public final class ZoomableImageGesture implements Function4 {
    public final e0_2 panState;
    public final e0_2 zoomState;

    /**
     * Parameters take zoom first and pan second, the reverse of the field order, so callers must
     * keep that order.
     */
    public ZoomableImageGesture(final e0_2 zoomState, final e0_2 panState) {
        this.zoomState = zoomState;
        this.panState = panState;
    }

    @Override
    public final Object invoke(final Object centroid, final Object pan, final Object zoom, final Object rotation) {
        return ZoomableImageTransformGesturesKt.applyTransformGesture(this.zoomState, this.panState, (Offset)centroid, (Offset)pan, (float)zoom, (float)rotation);
    }
}
