package D0;

/** SemanticsPropertyReceiver under the name the decompiled classes use. */
public interface w_2 extends androidx.compose.ui.semantics.SemanticsPropertyReceiver {
}
