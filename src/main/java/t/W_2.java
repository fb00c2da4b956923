package t;

/** RowScope under the name the decompiled classes use. */
public interface W_2 extends androidx.compose.foundation.layout.RowScope {
}
