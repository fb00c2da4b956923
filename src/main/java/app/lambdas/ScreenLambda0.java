/*
 * Turns thirty calls that each take only a captured e0_2 into no-argument callbacks, one per kind,
 * for the main activity, about, chat and files screens. The kind is fixed in the constructor, and
 * the state is passed unchanged to the chosen function on each invoke.
 */
package app.lambdas;

import M.e0_2;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;

import kotlin.jvm.functions.Function0;

// Zero-argument callbacks on a captured state; kind selects the target.
public final class ScreenLambda0 implements Function0 {
    /**
     * Kinds 0 to 28 map one-to-one to the cases below; 29 and any other value, negatives included,
     * select onSelectionDismiss.
     */
    public final int kind;
    public final e0_2 state;

    public ScreenLambda0(e0_2 state, int kind) {
        this.kind = kind;

        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            // Example: new ScreenLambda0(s, 4).invoke() calls ChatScreenKt.toggleFlag(s) and
            // returns its result as the callback's value.
            case 0: return MainActivityKt.markSplashDone(state);
            case 1: return AboutScreenKt.showEraseDialog(state);
            case 2: return AboutScreenKt.hideEraseDialog(state);
            case 3: return ChatScreenKt.dismissClearDialog(state);
            case 4: return ChatScreenKt.toggleFlag(state);
            case 5: return ChatScreenKt.openClearDialog(state);
            // Callers choose a target only by this int, so renumbering a case redirects every
            // instance built with the old number.
            case 6: return FilesScreenKt.filesScreenEmpty(state);
            case 7: return FilesScreenKt.onBackNavigate(state);
            case 8: return FilesScreenKt.onSearchQueryChange(state);
            case 9: return FilesScreenKt.filesScreenBanner(state);
            case 10: return FilesScreenKt.onUploadDismiss(state);
            case 11: return FilesScreenKt.toggleFilesVisibility(state);
            case 12: return FilesScreenKt.filesScreenTopBar(state);
            case 13: return FilesScreenKt.filesScreenCallback(state);
            case 14: return FilesScreenKt.onRefreshDone(state);
            case 15: return FilesScreenKt.filesScreenToggle(state);
            case 16: return FilesScreenKt.updateFilesState(state);
            case 17: return FilesScreenKt.onFilesScreenUpdate(state);
            case 18: return FilesScreenKt.onDialogDismiss(state);
            case 19: return FilesScreenKt.filesScreenHeader(state);
            case 20: return FilesScreenKt.filesScreenBottomBar(state);
            case 21: return FilesScreenKt.filesScreenHide(state);
            case 22: return FilesScreenKt.filesScreenSearch(state);
            case 23: return FilesScreenKt.onDetailsDismiss(state);
            case 24: return FilesScreenKt.filesScreenSnackbar(state);
            case 25: return FilesScreenKt.filesScreenDrawer(state);
            case 26: return FilesScreenKt.onSelectionCleared(state);
            case 27: return FilesScreenKt.onFileSortChange(state);
            case 28: return FilesScreenKt.filesScreenEntry(state);
            default: return FilesScreenKt.onSelectionDismiss(state);
        }
    }
}
