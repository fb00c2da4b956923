/*
 * Holds one screen state and renders one of seven small composable pieces chosen by kind, passing
 * the state along with the scope, composer and change mask it is invoked with. The runtime type of
 * the scope must match the branch: a box scope for kind 0 and the default, a button scope for
 * kinds 1 to 4, and an item scope for kind 5.
 */
package app.screens.deferred;

import runtime.Composer;
import runtime.ScreenState;

import layout.BoxScope;
import layout.ButtonScope;
import lazyitems.ItemScope;

import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;

// Kind selects the lambda body.
public final class StateTripleCallback implements callbacks.ComposableRowFunction {
	public final int kind;
	public final ScreenState state;

	public StateTripleCallback(ScreenState state, int kind) {
		this.kind = kind;
		this.state = state;
	}

	@Override
	public Object invoke(Object scope, Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				return AboutScreenKt.dataSectionCard( this.state, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 1:
				return FilesScreenKt.shareLinkButton( this.state, (ButtonScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 2:
				// Kinds 1 to 4 share the same signature and differ only in the renderer called.
				return FilesScreenKt.detailsSheetContent( this.state, (ButtonScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 3:
				return FilesScreenKt.largestSheetButton( this.state, (ButtonScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 4:
				return NearbyScreenKt.shelfPickerSheetItem( this.state, (ButtonScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 5:
				return NearbyScreenKt.sendPaneRow( this.state, (ItemScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			default:
				// Kind 6 and every value outside 0 to 5 reach this branch.
				return NearbyScreenKt.sendSectionHeader( this.state, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
