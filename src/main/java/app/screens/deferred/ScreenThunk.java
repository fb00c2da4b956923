/*
 * A zero-argument action that stores up to three values and, when run, casts them to the parameter
 * types of one of fourteen screen actions picked by kind, returning that action's result. Kinds
 * outside 0 to 13 return null. Slot meaning depends only on kind, and a mismatch fails with a
 * ClassCastException only when invoke runs.
 */
package app.screens.deferred;

import runtime.ComposerState;
import runtime.ItemSlot;
import runtime.ScreenState;

import layout.BoxScope;
import platform.NearbyState;

import android.content.Context;

import com.lannodor.nas.billing.ProOffer;
import com.lannodor.nas.data.FileEntry;
import com.lannodor.nas.data.FileStat;
import com.lannodor.nas.data.ReceivedItem;
import com.lannodor.nas.data.ShareLink;
import com.lannodor.nas.ui.Legal;
import com.lannodor.nas.ui.screens.AboutScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.ProScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;


import kotlinx.coroutines.CoroutineScope;

// Kind selects the lambda body.
public final class ScreenThunk implements callbacks.NullaryAction {
	public final int kind;
	public final Object arg2;
	public final Object arg1;
	public final Object arg3;

	// The context always lands in the second slot.
	public ScreenThunk(Context context, Object arg1, Object arg3, int kind) {
		this.kind = kind;
		this.arg2 = context;
		this.arg1 = arg1;
		this.arg3 = arg3;
	}

	/**
	 * When the first argument's static type is Context, Java overload resolution picks the more
	 * specific Context constructor, so that argument ends up in arg2 rather than arg1.
	 */
	public ScreenThunk(Object arg1, Object arg2, Object arg3, int kind) {
		this.kind = kind;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
	}

	@Override
	public Object invoke() {
		switch(this.kind) {
			case 0:
				// The Legal.Licence value must sit in arg3 and a box scope in arg1.
				return AboutScreenKt.licenceItemAction((BoxScope)this.arg1, (Context)this.arg2, (Legal.Licence)this.arg3);
			case 1:
				return FilesScreenKt.onPathSelected( (String)this.arg1, (ScreenState)this.arg2, (ScreenState)this.arg3);
			case 2:
				return FilesScreenKt.batchRenameConfirm( (callbacks.BiAction)this.arg1, (ScreenState)this.arg2, (ScreenState)this.arg3);
			case 3:
				// In this branch and in kinds 4, 10 and 13, the context comes from arg2 but is
				// passed as the first argument, so call order differs from slot order.
				return FilesScreenKt.showFileDetails( (Context)this.arg2, (FileStat)this.arg1, (ShelfViewModel)this.arg3);
			case 4:
				return FilesScreenKt.openDetails( (Context)this.arg2, (FileEntry)this.arg1, (ShelfViewModel)this.arg3);
			case 5:
				return FilesScreenKt.filesScreenBackHandler( (CoroutineScope)this.arg1, (ScreenState)this.arg2, (ShelfViewModel)this.arg3);
			case 6:
				// Kind 6 expects a String in arg2, so it has to be built with the general
				// constructor.
				return NearbyScreenKt.receiveFolderChanged( (NearbyState)this.arg1, (String)this.arg2, (ShelfViewModel)this.arg3);
			case 7:
				return NearbyScreenKt.receivedItemAction( (ShelfViewModel)this.arg1, (ReceivedItem)this.arg2, (ScreenState)this.arg3);
			case 8:
				return NearbyScreenKt.receivedCardEntry( (callbacks.Action1)this.arg1, (ReceivedItem)this.arg2, (ScreenState)this.arg3);
			case 9:
				return NetworkScreenKt.copyToClipboard( (ComposerState)this.arg1, (Context)this.arg2, (ShelfViewModel)this.arg3);
			case 10:
				return OtherScreensKt.shareLinkAction( (Context)this.arg2, (ShelfViewModel)this.arg1, (ShareLink)this.arg3);
			case 11:
				// Kind 11 expects an item slot in arg3 and a screen state in arg2.
				return OtherScreensKt.downloadsItemAction( (ShelfViewModel)this.arg1, (ScreenState)this.arg2, (ItemSlot)this.arg3);
			case 12:
				return OtherScreensKt.settingsPickerAction( (ShelfViewModel)this.arg1, (Context)this.arg2, (ScreenState)this.arg3);
			case 13:
				return ProScreenKt.proOfferAction( (Context)this.arg2, (ShelfViewModel)this.arg1, (ProOffer)this.arg3);
			default:
				return null;
		}
	}
}
