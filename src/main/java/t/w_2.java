package t;

/** ColumnScope under the name the decompiled classes use. */
public interface w_2 extends androidx.compose.foundation.layout.ColumnScope {
}
