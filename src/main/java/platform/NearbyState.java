package platform;

/** ClipboardManager under the name the decompiled classes use. */
public interface NearbyState extends androidx.compose.ui.platform.ClipboardManager {
}
