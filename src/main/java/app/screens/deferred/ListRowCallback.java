package app.screens.deferred;

import runtime.Composer;

import com.lannodor.nas.data.Peer;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;

import java.util.List;

// Kind selects the lambda body.
public final class ListRowCallback implements callbacks.BiAction {
	public final int kind;
	public final Object items;
	public final boolean enabled;
	public final callbacks.NullaryAction callback;
	/**
	 * Declared as a Function, but invoke casts it to Action1 for kind 0 and to NullaryAction
	 * otherwise, so the object must implement that interface as well.
	 */
	public final kotlin.Function state;
	public final int index;

	public ListRowCallback(Object items, boolean enabled, callbacks.NullaryAction callback, kotlin.Function state, int index, int kind) {
		this.kind = kind;
		this.items = items;
		this.enabled = enabled;
		this.callback = callback;
		this.state = state;
		this.index = index;
	}

	@Override
	public Object invoke(Object composer, Object __changed) {
		// Kind 0 expects items to be a List, and any other kind expects a Peer.
		switch(this.kind) {
			case 0:
				return FilesScreenKt.filesListRow( (List)this.items, this.enabled, this.callback, (callbacks.Action1)this.state, this.index, (Composer)composer, ((Integer)__changed).intValue());
			default:
				return NearbyScreenKt.peerRow( (Peer)this.items, this.enabled, this.callback, (callbacks.NullaryAction)this.state, this.index, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
