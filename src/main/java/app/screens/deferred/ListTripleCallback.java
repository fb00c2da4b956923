/*
 * Captures a single list and, when called with a scope, composer and change mask, hands them to
 * one of three renderers chosen by kind. The expected scope type differs per branch: kinds 0 and 2
 * need a button scope and kind 1 a box scope, so the caller must supply a matching one or the cast
 * throws.
 */
package app.screens.deferred;

import runtime.Composer;

import layout.BoxScope;
import layout.ButtonScope;

import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.PermissionsScreenKt;

import java.util.List;

// Kind selects the lambda body.
public final class ListTripleCallback implements callbacks.ComposableRowFunction {
	public final int kind;
	public final List items;

	public ListTripleCallback(List items, int kind) {
		this.kind = kind;
		this.items = items;
	}

	@Override
	public Object invoke(Object scope, Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				return NearbyScreenKt.receivedCardActions( this.items, (ButtonScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			case 1:
				return NetworkScreenKt.renderDeviceList( this.items, (BoxScope)scope, (Composer)composer, ((Integer)__changed).intValue());
			default:
				// Every kind other than 0 and 1 ends here.
				return PermissionsScreenKt.SheetButtonLabel( this.items, (ButtonScope)scope, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
