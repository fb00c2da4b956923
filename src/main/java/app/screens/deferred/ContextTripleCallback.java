/*
 * Pairs a screen state with an Android Context so that a composable slot taking a box scope can
 * later render the legal card or the legal tabs content. The scope, composer and change mask
 * arrive only when invoke runs.
 */
package app.screens.deferred;

import runtime.Composer;
import runtime.ScreenState;

import layout.BoxScope;

import android.content.Context;

import com.lannodor.nas.ui.screens.AboutScreenKt;

// Kind selects the lambda body.
public final class ContextTripleCallback implements callbacks.ComposableRowFunction {
	public final int kind;
	public final ScreenState state;
	public final Context context;

	public ContextTripleCallback(ScreenState state, Context context, int kind) {
		this.kind = kind;
		this.state = state;
		this.context = context;
	}

	@Override
	public Object invoke(Object scope, Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				// The change mask must be a boxed Integer. A null or other type makes the unboxing
				// cast throw before the renderer runs.
				return AboutScreenKt.legalCard( this.state, this.context, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			default:
				// Any kind other than 0 renders the tabs content, not just 1.
				return AboutScreenKt.legalTabsContent( this.state, this.context, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
