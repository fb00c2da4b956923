/*
 * Turns a hotspot request body into a start or stop call.
 */
package com.lannodor.nas.server

import com.lannodor.nas.data.HotspotBody

/** 按 body.on 开启或关闭热点(主线程在调用方保证) */
internal fun applyHotspotBody(body: HotspotBody, s: ShelfServer) {
    if (body.on) s.hotspot.start() else s.hotspot.stop()
}
