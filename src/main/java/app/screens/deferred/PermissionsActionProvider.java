/*
 * Zero-argument action holding a Context and a ManagedActivityResultLauncher that runs
 * requestStorageAccess for kind 0 or requestNotificationAccess for kind 1.
 */
package app.screens.deferred;

import android.content.Context;

import com.lannodor.nas.ui.screens.PermissionsScreenKt;

import y3.Function0;

public final class PermissionsActionProvider implements Function0 {
  public final int kind;
  public final Context context;
  public final androidx.activity.compose.ManagedActivityResultLauncher launcher;

  /**
   * Only the parameter order sets the kind: Context first gives kind 0 and launcher first gives
   * kind 1, so swapping the arguments at a call site changes which request runs.
   */
  public PermissionsActionProvider(Context context, androidx.activity.compose.ManagedActivityResultLauncher launcher) {
    this.kind = 0;
    this.context = context;
    this.launcher = launcher;
  }

  public PermissionsActionProvider(androidx.activity.compose.ManagedActivityResultLauncher launcher, Context context) {
    this.kind = 1;
    this.launcher = launcher;
    this.context = context;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0: {
        return PermissionsScreenKt.requestStorageAccess(this.context, this.launcher);
      }
    }
    return PermissionsScreenKt.requestNotificationAccess(this.context, this.launcher);
  }
}
