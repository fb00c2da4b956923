package runtime;

/** State under the name the decompiled classes use. */
public interface ComposerState<T> extends androidx.compose.runtime.State<T> {
}
