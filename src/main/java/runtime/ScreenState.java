package runtime;

/** MutableState under the name the lambda classes use. */
public interface ScreenState<T> extends androidx.compose.runtime.MutableState<T> {
}
