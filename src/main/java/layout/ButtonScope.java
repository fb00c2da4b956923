package layout;

/** RowScope under the name the lambda classes use. */
public interface ButtonScope extends androidx.compose.foundation.layout.RowScope {
}
