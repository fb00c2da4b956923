/*
 * Zero-argument action bound to one ShelfViewModel and one DownloadJob; when run, it forwards both
 * to a pause, retry or cancel handler in OtherScreensKt, picked by the kind set at construction.
 */
package app.screens.deferred;

import com.lannodor.nas.data.DownloadJob;
import com.lannodor.nas.ui.screens.OtherScreensKt;
import com.lannodor.nas.vm.ShelfViewModel;

import y3.Function0;

public final class DownloadJobAction implements Function0 {
  public final int kind;
  public final ShelfViewModel viewModel;
  public final DownloadJob job;

  public DownloadJobAction(ShelfViewModel shelfViewModel, DownloadJob downloadJob, int kind) {
    this.kind = kind;
    this.viewModel = shelfViewModel;
    this.job = downloadJob;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return OtherScreensKt.jobPauseAction(this.viewModel, this.job);
      }
      case 1: {
        return OtherScreensKt.jobRetryAction(this.viewModel, this.job);
      }
    }
    // Cancel is the fallback, so any kind other than 0 or 1, for example 2 or -1, reaches this
    // line.
    return OtherScreensKt.jobCancelAction(this.viewModel, this.job);
  }
}
