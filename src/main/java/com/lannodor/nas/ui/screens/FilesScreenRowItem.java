package com.lannodor.nas.ui.screens;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import com.lannodor.nas.data.FileEntry;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * RowItem as the FilesScreenItems*ItemContent classes call it, with their composer:
 * Kotlin cannot pass one to a composable, so they import this JVM-level forwarder.
 */
public final class FilesScreenRowItem {
    private FilesScreenRowItem() {
    }

    public static void RowItem(FileEntry f, boolean selected, Function0<Unit> onClick, Function0<Unit> onLongClick,
            Modifier modifier, String subtitle, Composer composer, int changed, int defaults) {
        FilesScreenKt.RowItem(f, selected, onClick, onLongClick, modifier, subtitle, composer, changed, defaults);
    }
}
