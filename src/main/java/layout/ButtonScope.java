package layout;

/** RowScope under the name the decompiled classes use. */
public interface ButtonScope extends androidx.compose.foundation.layout.RowScope {
}
