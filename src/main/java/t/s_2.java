package t;

/** BoxScope under the name the decompiled classes use. */
public interface s_2 extends androidx.compose.foundation.layout.BoxScope {
}
