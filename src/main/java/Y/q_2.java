package Y;

/** Modifier under the name the lambda classes use. */
public interface q_2 extends androidx.compose.ui.Modifier {
}
