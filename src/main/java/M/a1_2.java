package M;

/** State under the name the lambda classes use. */
public interface a1_2<T> extends androidx.compose.runtime.State<T> {
}
