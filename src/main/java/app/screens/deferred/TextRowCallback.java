/*
 * Renders a row from two strings and an integer code through one of three composables: a legal
 * section entry for kind 0, a files info row for kind 1 and a diagnostics row for any other kind.
 */
package app.screens.deferred;

import runtime.Composer;

import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;

// Kind selects the lambda body.
public final class TextRowCallback implements callbacks.BiAction {
	public final int kind;
	public final String first;
	public final String second;
	public final int code;

	/**
	 * The parameter order differs from how the fields are used: code and kind come first, then the
	 * two strings, which invoke passes before code.
	 */
	public TextRowCallback(int code, int kind, String first, String second) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.code = code;
	}

	@Override
	public Object invoke(Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				// The change mask must be a boxed Integer, or the cast throws before the row
				// renders.
				return AboutScreenKt.legalSectionUpdate(this.first, this.second, this.code, (Composer)composer, ((Integer)__changed).intValue());
			case 1:
				return FilesScreenKt.filesInfoRow(this.first, this.second, this.code, (Composer)composer, ((Integer)__changed).intValue());
			default:
				return OtherScreensKt.diagRow(this.first, this.second, this.code, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
