package t;

/** ColumnScope under the name the lambda classes use. */
public interface w_2 extends androidx.compose.foundation.layout.ColumnScope {
}
