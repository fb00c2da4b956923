package runtime;

/** MutableIntState under the name the lambda classes use. */
public interface ItemSlot extends androidx.compose.runtime.MutableIntState {
}
