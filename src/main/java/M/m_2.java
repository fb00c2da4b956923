package M;

/** Composer under the name the lambda classes use. */
public interface m_2 extends androidx.compose.runtime.Composer {
}
