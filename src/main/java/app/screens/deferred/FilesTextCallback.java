/*
 * Holds an icon vector, a label, a click action and an index. With the composer, it forwards them
 * unchanged to a quick item on the files screen for kind 0, or to an action line on the nearby
 * screen otherwise.
 */
package app.screens.deferred;

import runtime.Composer;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;

// Kind selects the lambda body.
public final class FilesTextCallback implements callbacks.BiAction {
	public final int kind;
	public final androidx.compose.ui.graphics.vector.ImageVector key;
	public final String text;
	public final callbacks.NullaryAction callback;
	public final int index;

	public FilesTextCallback(androidx.compose.ui.graphics.vector.ImageVector key, String text, callbacks.NullaryAction callback, int index, int kind) {
		this.kind = kind;
		this.key = key;
		this.text = text;
		this.callback = callback;
		this.index = index;
	}

	@Override
	public Object invoke(Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				// All four stored values pass through in field order, so the two renderers must
				// share the same leading parameter list.
				return FilesScreenKt.quickItem( this.key, this.text, this.callback, this.index, (Composer)composer, ((Integer)__changed).intValue());
			default:
				return NearbyScreenKt.actionLine( this.key, this.text, this.callback, this.index, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
