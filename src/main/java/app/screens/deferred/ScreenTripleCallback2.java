/*
 * Stores four untyped slots and, when given a scope, composer and change mask, calls one of five
 * composable sections chosen by kind. The typed constructors set kinds 2 and 4 and shuffle their
 * arguments into slots to match what those branches read. The general constructor stores in order.
 * Kinds 0, 1, 3 and 4 need a box scope and kind 2 an item scope.
 */
package app.screens.deferred;

import runtime.Composer;
import runtime.ComposerState;
import runtime.ScreenState;

import androidx.activity.compose.ManagedActivityResultLauncher;
import layout.BoxScope;
import lazyitems.ItemScope;
import platform.NearbyState;

import android.content.Context;

import com.lannodor.nas.data.AppSettings;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

// Kind selects the lambda body.
public final class ScreenTripleCallback2 implements callbacks.ComposableRowFunction {
	public final int kind;
	public final Object first;
	public final Object second;
	public final Object third;
	public final Object fourth;

	/**
	 * The launcher goes into fourth and the two states into second and third. Case 2 passes them
	 * as first, fourth, second, third, restoring the parameter order.
	 */
	public ScreenTripleCallback2(List first, ManagedActivityResultLauncher second, ScreenState third, ScreenState fourth) {
		this.kind = 2;
		this.first = first;
		this.fourth = second;
		this.second = third;
		this.third = fourth;
	}

	/**
	 * The model is stored in third and the state in second. The default branch reads first, third,
	 * second, fourth, which puts them back in order.
	 */
	public ScreenTripleCallback2(AppSettings settings, ShelfViewModel model, ScreenState state, ComposerState openPrivacy) {
		this.kind = 4;
		this.first = settings;
		this.third = model;
		this.second = state;
		this.fourth = openPrivacy;
	}


	/**
	 * Slots follow argument order here. Building kind 2 or 4 through this constructor means
	 * passing values already in the crossed layout that the typed constructors produce.
	 */
	public ScreenTripleCallback2(Object first, Object second, Object third, Object fourth, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public Object invoke(Object scope, Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				return NearbyScreenKt.shelfPickerOptions( (callbacks.Action1)this.first, (ScreenState)this.second, (ScreenState)this.third, (ScreenState)this.fourth, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 1:
				return NearbyScreenKt.receiveQrSheet( (String)this.first, (String)this.second, (NearbyState)this.third, (Context)this.fourth, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 2:
				return NearbyScreenKt.sendPaneList( (List)this.first, (ManagedActivityResultLauncher)this.fourth, (ScreenState)this.second, (ScreenState)this.third, (ItemScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 3:
				// Kind 3 expects the launcher in second, unlike kind 2, which reads it from
				// fourth.
				return NetworkScreenKt.renderHotspotSection( (ShelfViewModel)this.first, (ManagedActivityResultLauncher)this.second, (ComposerState)this.third, (Context)this.fourth, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			default:
				return OtherScreensKt.settingsSectionContent( (AppSettings)this.first, (ShelfViewModel)this.third, (ScreenState)this.second, (ComposerState)this.fourth, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
