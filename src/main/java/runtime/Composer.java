package runtime;

/** Composer under the name the lambda classes use. */
public interface Composer extends androidx.compose.runtime.Composer {
}
