/*
 * Runs one of eight actions that take the captured view model and screen state, chosen by kind,
 * and returns its result; kinds 2 to 6 target the files screen.
 */
package app.lambdas;

import runtime.ScreenState;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

// No-argument actions over a view model and a state, selected by kind.
public final class ViewModelThunk implements functions.NullaryAction {public final int kind;
    @Override
  public final Object invoke() {
    return switch (kind) {
      case 0 -> MainActivityKt.completeOnboarding(viewModel, state);
      case 1 -> ChatScreenKt.sendChatDraft(viewModel, state);
      case 2 -> FilesScreenKt.filesInFolder(viewModel, state);
      case 3 -> FilesScreenKt.fileListEffect(viewModel, state);
      case 4 -> FilesScreenKt.filesScreenToolbar(viewModel, state);
            case 5 -> FilesScreenKt.filesScreenModelState(viewModel, state);
      case 6 -> FilesScreenKt.filesScreenModelAction(viewModel, state);
      // Kind 7, any larger kind and every negative kind run logSheetClose.
      default -> OtherScreensKt.logSheetClose(viewModel, state);
    };
  }
  public final ScreenState state;
  public final ShelfViewModel viewModel;

  /**
   * The two-argument constructor fixes kind 2, so it always builds the filesInFolder action.
   */
  public ViewModelThunk(ShelfViewModel viewModel, ScreenState state) {
    this.kind = 2;
    this.state = state;
    this.viewModel = viewModel;
  }

  /**
   * Kinds are stored unchecked, and every kind receives the same pairing of view model and state.
   */
  public ViewModelThunk(ShelfViewModel viewModel, ScreenState state, int kind) {
    this.kind = kind;
    this.viewModel = viewModel;
    this.state = state;
  }

}
