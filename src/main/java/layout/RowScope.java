package layout;

/** RowScope under the name the decompiled classes use. */
public interface RowScope extends androidx.compose.foundation.layout.RowScope {
}
