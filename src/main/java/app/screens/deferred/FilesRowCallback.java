/*
 * Captures a list and a composer state so that a two-argument composable callback can render the
 * files list or the selection bar items once a composer and change mask are supplied.
 */
package app.screens.deferred;

import runtime.Composer;
import runtime.ComposerState;

import com.lannodor.nas.ui.screens.FilesScreenKt;

import java.util.List;

// Kind selects the lambda body.
public final class FilesRowCallback implements callbacks.BiAction {
	public final int kind;
	public final List items;
	public final ComposerState scope;

	public FilesRowCallback(List items, ComposerState scope, int kind) {
		this.kind = kind;
		this.items = items;
		this.scope = scope;
	}

	@Override
	public Object invoke(Object composer, Object __changed) {
		// Kind 0 renders the list, and every other value, negatives included, renders the
		// selection bar items.
		switch(this.kind) {
			case 0:
				return FilesScreenKt.filesScreenList( this.items, this.scope, (Composer)composer, ((Integer)__changed).intValue());
			default:
				return FilesScreenKt.selectionBarItems( this.items, this.scope, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
