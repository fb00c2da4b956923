package com.lannodor.nas.ui.screens

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectZoomGestures(
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
) {
    detectTransformGestures { centroid, pan, zoom, rotation -> applyTransformGesture(scale, offset, centroid, pan, zoom, rotation) }
}

/**
 * One step of a pinch. The offsets are nullable only to keep them boxed under a plain JVM name:
 * the Java gesture class ([ZoomableImageGesture]) passes them as objects.
 */
@JvmName("applyTransformGesture")
fun applyTransformGesture(scale: MutableState<Float>, offset: MutableState<Offset>, centroid: Offset?, step: Offset?, zoom: Float, rotation: Float): Any {
    val pan = step ?: Offset.Zero
    // Scale is clamped to 1–6, so 4 pinched by 2 stops at 6.
    scale.value = (scale.value * zoom).coerceIn(1f, 6f)
    // Pan accumulates only while zoomed in; back at 1 it recentres.
    offset.value = if (scale.value > 1f) offset.value + pan else Offset.Zero
    return Unit
}
