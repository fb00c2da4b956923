/*
 * Zero-argument action with three constructors, each of which fixes a kind and fills the shared
 * Object fields with different types. invoke casts the fields back and forwards them to
 * shareLinkDialogContent, onDetailsAction or NearbyScreenKt.receivedCardOpen.
 */
package app.screens.deferred;

import y3.Function0;
import y3.Function1;

import android.content.Context;

import com.lannodor.nas.data.ReceivedItem;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ReceivedItemProvider implements Function0 {
  public final int kind;
  /**
   * Holds the text for kinds 0 and 1 and the Context for kind 2.
   */
  public final Object source;
  public final ShelfViewModel viewModel;
  /**
   * Holds the List for kind 0, the CoroutineScope for kind 1 and the ReceivedItem for kind 2.
   */
  public final Object item;
  /**
   * Holds the second state for kinds 0 and 1 and the Function1 for kind 2.
   */
  public final Object callback;
  public final M.e0_2 state;

  /**
   * The overloads differ in the type of their first parameter: ShelfViewModel selects kind 0,
   * CoroutineScope kind 1 and Context kind 2.
   */
  public ReceivedItemProvider(ShelfViewModel shelfViewModel, String text, List list, M.e0_2 state, M.e0_2 state2) {
    this.kind = 0;
    this.viewModel = shelfViewModel;
    this.source = text;
    this.item = list;
    this.state = state;
    this.callback = state2;
  }

  public ReceivedItemProvider(CoroutineScope coroutineScope, M.e0_2 state, ShelfViewModel shelfViewModel, String text, M.e0_2 state2) {
    this.kind = 1;
    this.item = coroutineScope;
    this.state = state;
    this.viewModel = shelfViewModel;
    this.source = text;
    this.callback = state2;
  }

  public ReceivedItemProvider(Context context, ShelfViewModel shelfViewModel, ReceivedItem receivedItem, Function1 callback, M.e0_2 state) {
    this.kind = 2;
    this.source = context;
    this.viewModel = shelfViewModel;
    this.item = receivedItem;
    this.callback = callback;
    this.state = state;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        String text = (String)this.source;
        List list = (List)this.item;
        return FilesScreenKt.shareLinkDialogContent(this.viewModel, text, list, this.state, (M.e0_2)this.callback);
      }
      case 1: {
        M.e0_2 state = this.state;
        ShelfViewModel shelfViewModel = this.viewModel;
        return FilesScreenKt.onDetailsAction((CoroutineScope)this.item, state, shelfViewModel, (String)this.source, (M.e0_2)this.callback);
      }
    }
    // Only kind 2 reaches here, since no constructor sets another kind.
    ReceivedItem receivedItem = (ReceivedItem)this.item;
    return NearbyScreenKt.receivedCardOpen((Context)this.source, this.viewModel, receivedItem, (Function1)this.callback, this.state);
  }
}
