package runtime;

/** MutableIntState under the name the decompiled classes use. */
public interface ItemSlot extends androidx.compose.runtime.MutableIntState {
}
