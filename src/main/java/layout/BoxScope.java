package layout;

/** ColumnScope under the name the lambda classes use. */
public interface BoxScope extends androidx.compose.foundation.layout.ColumnScope {
}
