package runtime;

/** State under the name the lambda classes use. */
public interface ComposerState<T> extends androidx.compose.runtime.State<T> {
}
