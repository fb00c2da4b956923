package M;

/** MutableState under the name the decompiled classes use. */
public interface e0_2<T> extends androidx.compose.runtime.MutableState<T> {
}
