/*
 * Holds the captures for four composable bodies behind one Function2: the navigation bar, a
 * confirm dialog, a file tile and a file list row. Each of the four constructors fixes kind and
 * stores its arguments into shared Object fields, so the same field carries different values
 * depending on the kind. invoke casts the fields back to the types of the chosen target and
 * appends the Composer and int supplied by the caller.
 */
package app.lambdas;

import M.e0_2;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.data.FileEntry;
import com.lannodor.nas.ui.components.ComponentsKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;

import java.io.File;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import androidx.navigation.NavHostController;

// Composable lambda with six captured values and two ints; each constructor fixes the kind.
public final class FileLambda2 implements Function2 {
    /**
     * Set only by the constructors: 1 for the all-String overload, 3 for the FileEntry with String
     * label overload, 2 for the FileEntry with File overload, and 0 for the navigation-bar
     * overload.
     */
    public final int kind;
    public final Object file;
    public final Object target;
    public final boolean selected;
    public final Object onOpen;
    public final Object onSelect;
    public final Object label;
    public final int index;
    public final int count;

    /**
     * For kind 1, file, target and onOpen hold the dialog's three strings, and onSelect and label
     * hold its two callbacks, passed to confirmDialog in that order.
     */
    public FileLambda2(String file, String target, String onOpen, boolean selected, Function0 onSelect, Function0 label, int index, int count) {
        this.kind = 1;

        this.file = file;
        this.target = target;
        this.onOpen = onOpen;
        this.selected = selected;
        this.onSelect = onSelect;
        this.label = label;
        this.index = index;
        this.count = count;
    }

    /**
     * For kind 3, target and onOpen hold callbacks, onSelect holds the Y.q_2 value and label holds
     * the String, matching the parameter order of fileListRow.
     */
    public FileLambda2(FileEntry file, boolean selected, Function0 target, Function0 onOpen, Y.q_2 onSelect, String label, int index, int count) {
        this.kind = 3;

        this.file = file;
        this.selected = selected;
        this.target = target;
        this.onOpen = onOpen;
        this.onSelect = onSelect;
        this.label = label;
        this.index = index;
        this.count = count;
    }

    public FileLambda2(FileEntry file, File target, boolean selected, Function0 onOpen, Function0 onSelect, Y.q_2 label, int index, int count) {
        this.kind = 2;

        this.file = file;
        this.target = target;
        this.selected = selected;
        this.onOpen = onOpen;
        this.onSelect = onSelect;
        this.label = label;
        this.index = index;
        this.count = count;
    }

    /**
     * For kind 0 the fields are reused by position: selected holds darkTheme, file the
     * NavHostController, and target expanded, while onOpen, onSelect and label hold the three
     * remaining e0_2 values in the order showNavigationBar takes them.
     */
    public FileLambda2(boolean darkTheme, NavHostController handle, e0_2 expanded, int n, int n2, e0_2 onPreviewCancel, e0_2 onOpenPreview, e0_2 navState) {
        this.kind = 0;
        this.selected = darkTheme;
        this.file = handle;
        this.target = expanded;
        this.index = n;
        this.count = n2;
        this.onOpen = onPreviewCancel;
        this.onSelect = onOpenPreview;
        this.label = navState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                Composer $composer = (Composer) first;
                int any = (Integer) second;
                return MainActivityKt.showNavigationBar(selected, (NavHostController) file, (e0_2) target, index, count, (e0_2) onOpen, (e0_2) onSelect, (e0_2) label, $composer, any);
            }
            case 1: {
                Composer $composer2 = (Composer) first;
                int any2 = (Integer) second;
                return ComponentsKt.confirmDialog((String) file, (String) target, (String) onOpen, selected, (Function0) onSelect, (Function0) label, index, count, $composer2, any2);
            }
            case 2: {
                Composer $composer3 = (Composer) first;
                int any3 = (Integer) second;
                return FilesScreenKt.tileContent((FileEntry) file, (File) target, selected, (Function0) onOpen, (Function0) onSelect, (Y.q_2) label, index, count, $composer3, any3);
            }
            // Any kind other than 0, 1 or 2 lands here; only the kind-3 constructor stores values
            // of the types cast below.
            default: {
                Composer $composer4 = (Composer) first;
                int any4 = (Integer) second;
                return FilesScreenKt.fileListRow((FileEntry) file, selected, (Function0) target, (Function0) onOpen, (Y.q_2) onSelect, (String) label, index, count, $composer4, any4);
            }
        }
    }
}
