/*
 * A no-argument action that, when fired, runs one of two quick-share operations against the stored
 * view model, list and follow-up callback, and returns that operation's result. Kind 0 selects the
 * first operation and any other kind selects the second.
 */
package app.screens.deferred;

import com.lannodor.nas.ui.screens.QuickShareKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

// Kind selects the lambda body.
public final class QuickShareCallback implements callbacks.NullaryAction {
	public final int kind;
	public final ShelfViewModel model;
	public final List items;
	public final callbacks.NullaryAction callback;

	public QuickShareCallback(ShelfViewModel model, List items, callbacks.NullaryAction callback, int kind) {
		this.kind = kind;
		this.model = model;
		this.items = items;
		this.callback = callback;
	}

	@Override
	public Object invoke() {
		switch(this.kind) {
			case 0:
				return QuickShareKt.quickShareAction(this.model, this.items, this.callback);
			default:
				return QuickShareKt.quickShareSecondAction(this.model, this.items, this.callback);
		}
	}
}
