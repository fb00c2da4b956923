package com.lannodor.nas.ui.screens;

import M.e0_2;

import e0.c_2;

import y3.k_2;

public final class ZoomableImageTap implements k_2 {
    public final e0_2 panState;
    public final e0_2 zoomState;

    public ZoomableImageTap(final e0_2 zoomState, final e0_2 panState) {
        this.zoomState = zoomState;
        this.panState = panState;
    }

    @Override
    public final Object invoke(final Object offset) {
        return FilesScreenKt$ZoomableImage$2$1.toggleZoom(this.zoomState, this.panState, (c_2)offset);
    }
}
