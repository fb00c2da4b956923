/*
 * Captures a string and an e0_2 and, on a no-argument call, passes them to one of three
 * FilesScreenKt functions.
 */
package app.screens.deferred;

import M.e0_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import y3.a_2;

/** Deferred call into FilesScreenKt with a state and a string; {@code variant} picks the target. */
public final class FilesTextStateInvoker implements a_2 {
    public final int variant;

    public final String text;
    public final e0_2 state;

    public FilesTextStateInvoker(String text, e0_2 state, int variant) {
        this.variant = variant;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Targets take the state first and the text second, the reverse of constructor order; 0
        // and 1 pick the first two, any other number calls filesScreenCallback.
        switch (variant) {
            case 0:
                return FilesScreenKt.fileActionLabel(this.state, this.text);
            case 1:
                return FilesScreenKt.setSearchQuery(this.state, this.text);
            default:
                return FilesScreenKt.filesScreenCallback(this.state, this.text);
        }
    }
}
