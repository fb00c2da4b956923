package ui;

/** ClipboardManager under the name the lambda classes use. */
public interface NearbyState extends androidx.compose.ui.platform.ClipboardManager {
}
