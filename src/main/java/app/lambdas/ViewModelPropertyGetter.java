/*
 * Runs one zero-argument action on a captured view model, chosen by kind, and returns that
 * action's result. Kinds 0 to 2 act on the main activity, 3 on chat, 4 to 12 on files, 13 to 18 on
 * nearby, 19 to 23 on network, 24 on other screens and 25 on the pro screen. Kinds 26 and 27 and
 * the default call the view model's own static methods.
 */
package app.lambdas;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.NearbyScreenKt;
import com.lannodor.nas.ui.screens.NetworkScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.ui.screens.ProScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

// No-argument actions over the view model, selected by kind.
public final class ViewModelPropertyGetter implements functions.NullaryAction {public final int kind;
    @Override
  public final Object invoke() {
    // Each call dispatches again, and the view model is the only argument passed to every target.
    return switch (kind) {
      // Kind 28, any larger kind and every negative kind reach setRelayPairAction here.
      default -> ShelfViewModel.setRelayPairAction(viewModel);
      case 27 -> ShelfViewModel.setFtpAction(viewModel);
      case 26 -> ShelfViewModel.setBootStartAction(viewModel);
      case 25 -> ProScreenKt.proScreenDismiss(viewModel);
      case 24 -> OtherScreensKt.settingsLoadAction(viewModel);
      case 23 -> NetworkScreenKt.onRefreshNetwork(viewModel);
      case 22 -> NetworkScreenKt.onStopHotspot(viewModel);
      case 21 -> NetworkScreenKt.onStartServer(viewModel);
      case 20 -> NetworkScreenKt.onStopServer(viewModel);
      case 19 -> NetworkScreenKt.onStopServerConfirm(viewModel);
      case 18 -> NearbyScreenKt.receiveRefresh(viewModel);
      case 17 -> NearbyScreenKt.sendPaneReset(viewModel);
      case 16 -> NearbyScreenKt.sendClear(viewModel);
      case 15 -> NearbyScreenKt.clearReceivedItems(viewModel);
      case 14 -> NearbyScreenKt.receivedCardOpenMenu(viewModel);
      case 13 -> NearbyScreenKt.markReceivedItemsSeen(viewModel);
      case 12 -> FilesScreenKt.filesScreenToggle(viewModel);
      case 11 -> FilesScreenKt.clearSelected(viewModel);
      case 10 -> FilesScreenKt.selectAllFiles(viewModel);
      case 9 -> FilesScreenKt.clearCompleted(viewModel);
      case 8 -> FilesScreenKt.openParentFolder(viewModel);
      case 7 -> FilesScreenKt.invertSelected(viewModel);
      case 6 -> FilesScreenKt.pasteClip(viewModel);
      case 5 -> FilesScreenKt.refreshFiles(viewModel);
      case 4 -> FilesScreenKt.filesScreenRefresh(viewModel);
      case 3 -> ChatScreenKt.clearChatAction(viewModel);
      case 2 -> MainActivityKt.closeIncomingShare(viewModel);
      case 1 -> MainActivityKt.closeQuickShare(viewModel);
      case 0 -> MainActivityKt.closeProSheet(viewModel);
    };
  }
  public final ShelfViewModel viewModel;

  /**
   * The kind is stored unchecked, so a value outside 0 to 27 falls to the default without any
   * error.
   */
  public ViewModelPropertyGetter(ShelfViewModel viewModel, int kind) {
    this.kind = kind;
    this.viewModel = viewModel;
  }

}
