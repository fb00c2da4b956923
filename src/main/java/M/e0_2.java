package M;

/** MutableState under the name the lambda classes use. */
public interface e0_2<T> extends androidx.compose.runtime.MutableState<T> {
}
