package app.lambdas;

import com.lannodor.nas.ShelfApp;

// No-argument actions over the application, selected by kind.
public final class ShelfAppGetter implements functions.NullaryAction {public final int kind;
    @Override
  public final Object invoke() {
    // The default runs buildDiskCache for kind 9, any larger kind and negatives. Kinds 0 to 8
    // name one accessor each.
    return switch (kind) {
      default -> ShelfApp.buildDiskCache(app);
      case 8 -> ShelfApp.shouldNotifyTransfers(app);
      case 7 -> ShelfApp.isProActive(app);
      case 6 -> ShelfApp.getLocalInfo(app);
      case 5 -> ShelfApp.currentSettings(app);
      case 4 -> ShelfApp.currentVisibility(app);
      case 3 -> ShelfApp.getTrustedDevices(app);
      case 2 -> ShelfApp.getServerInfo(app);
      case 1 -> ShelfApp.buildImageCache(app);
      case 0 -> ShelfApp.getMdnsHostName(app);
    };
  }
  public final ShelfApp app;

  public ShelfAppGetter(ShelfApp app, int kind) {
    this.kind = kind;
    this.app = app;
  }

}
