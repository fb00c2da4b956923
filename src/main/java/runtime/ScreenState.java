package runtime;

/** MutableState under the name the decompiled classes use. */
public interface ScreenState<T> extends androidx.compose.runtime.MutableState<T> {
}
