package t;

/** RowScope under the name the lambda classes use. */
public interface W_2 extends androidx.compose.foundation.layout.RowScope {
}
