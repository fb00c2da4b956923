package m0;

/** HapticFeedback under the name the decompiled classes use. */
public interface a_2 extends androidx.compose.ui.hapticfeedback.HapticFeedback {
}
