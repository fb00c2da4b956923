package com.lannodor.nas.ui.screens

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectZoomTaps(
    scale: MutableState<Float>,
    offset: MutableState<Offset>,
) {
    detectTapGestures(onDoubleTap = { toggleZoom(scale, offset, it) })
}

/** A double tap; the offset is nullable only to stay boxed for the Java tap class ([ZoomableImageTap]). */
@JvmName("toggleZoom")
fun toggleZoom(scale: MutableState<Float>, offset: MutableState<Offset>, tap: Offset?): Any {
    // Any zoom above 1 returns to 1, otherwise to 2.5; pan always resets.
    scale.value = if (scale.value > 1f) 1f else 2.5f
    offset.value = Offset.Zero
    return Unit
}
