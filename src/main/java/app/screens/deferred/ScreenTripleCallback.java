/*
 * A three-argument composable callback with two shapes, each fixed by its own constructor. Kind 0
 * renders the largest-files sheet in a box scope from a list and two states. Kind 1 renders a
 * settings toggle in an item scope from a view model and settings. Both pass the stored boolean
 * first.
 */
package app.screens.deferred;

import runtime.Composer;
import runtime.ScreenState;

import layout.BoxScope;
import lazyitems.ItemScope;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

// Kind selects the lambda body.
public final class ScreenTripleCallback implements callbacks.ComposableRowFunction {
	public final int kind;
	public final boolean flag;
	public final Object source;
	public final Object settings;
	public final ScreenState state;

	/**
	 * The scope parameter goes to state and settings goes to settings, so state is passed third
	 * and settings, cast back to a state, is passed fourth.
	 */
	public ScreenTripleCallback(boolean flag, List items, ScreenState scope, ScreenState settings) {
		this.kind = 0;
		this.flag = flag;
		this.source = items;
		this.state = scope;
		this.settings = settings;
	}

	/**
	 * Here settings holds the AppSettings object and is passed third, ahead of state.
	 */
	public ScreenTripleCallback(boolean flag, ShelfViewModel model, AppSettings settings, ScreenState scope) {
		this.kind = 1;
		this.flag = flag;
		this.source = model;
		this.settings = settings;
		this.state = scope;
	}

	@Override
	public Object invoke(Object scope, Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				return FilesScreenKt.largestSheet( this.flag, (List)this.source, this.state, (ScreenState)this.settings, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			// Only the two constructors set kind, and they use just 0 and 1, so this branch serves
			// kind 1.
			default:
				return NearbyScreenKt.sendPaneSettingsToggle( this.flag, (ShelfViewModel)this.source, (AppSettings)this.settings, this.state, (ItemScope)scope, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
