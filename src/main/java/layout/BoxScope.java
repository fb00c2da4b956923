package layout;

/** ColumnScope under the name the decompiled classes use. */
public interface BoxScope extends androidx.compose.foundation.layout.ColumnScope {
}
