/*
 * Stores five untyped values and, when invoked with a composer and change mask, casts them back to
 * the parameter types of one of four composable renderers. The meaning of each slot depends on
 * kind, so whoever builds the object and the matching case must agree on order. A mismatch
 * surfaces only as a ClassCastException when invoke runs.
 */
package app.screens.deferred;

import runtime.Composer;
import runtime.ScreenState;

import com.lannodor.nas.data.ReceivedItem;
import com.lannodor.nas.data.UserRecord;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.QuickShareKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;
import java.util.Map;

// Kind selects the lambda body.
public final class ItemContentCallback implements callbacks.BiAction {
	public final int kind;
	public final Object first;
	public final Object third;
	public final Object second;
	public final Object fourth;
	public final Object fifth;

	/**
	 * Fixes kind to 3 and stores the callback in second and the list in third. Case 3 reads them
	 * back in model, list, callback order.
	 */
	public ItemContentCallback(ShelfViewModel model, List items, callbacks.NullaryAction callback, ScreenState fourth, ScreenState fifth) {
		this.kind = 3;
		this.first = model;
		this.third = items;
		this.second = callback;
		this.fourth = fourth;
		this.fifth = fifth;
	}

	/**
	 * Values land in slots in argument order with no casting until invoke, so the caller must
	 * place them as the chosen kind expects.
	 */
	public ItemContentCallback(Object first, Object second, Object third, Object fourth, Object fifth, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
	}

	@Override
	public Object invoke(Object composer, Object __changed) {
		switch(this.kind) {
			case 0:
				return NearbyScreenKt.receivedItemCard( (ReceivedItem)this.first, (callbacks.NullaryAction)this.second, (callbacks.NullaryAction)this.third, (callbacks.NullaryAction)this.fourth, (callbacks.NullaryAction)this.fifth, (Composer)composer, ((Integer)__changed).intValue());
			case 1:
				return OtherScreensKt.userRecordContent( (callbacks.ComposableRowFunction)this.first, (UserRecord)this.second, (ScreenState)this.third, (ScreenState)this.fourth, (ScreenState)this.fifth, (Composer)composer, ((Integer)__changed).intValue());
			case 2:
				// Kind 2 expects a Map in the fifth slot, whereas the other kinds keep an action
				// or a state there.
				return OtherScreensKt.userRecordDetails( (UserRecord)this.first, (ScreenState)this.second, (ScreenState)this.third, (ScreenState)this.fourth, (Map)this.fifth, (Composer)composer, ((Integer)__changed).intValue());
			default:
				// Every kind above 2 reaches this branch. It reads third before second, undoing
				// the swap made by the typed constructor.
				return QuickShareKt.quickShareContent( (ShelfViewModel)this.first, (List)this.third, (callbacks.NullaryAction)this.second, (ScreenState)this.fourth, (ScreenState)this.fifth, (Composer)composer, ((Integer)__changed).intValue());
		}
	}
}
