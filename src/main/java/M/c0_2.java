package M;

/** MutableIntState under the name the lambda classes use. */
public interface c0_2 extends androidx.compose.runtime.MutableIntState {
}
