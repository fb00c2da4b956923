package t;

/** PaddingValues under the name the decompiled classes use. */
public interface O_2 extends androidx.compose.foundation.layout.PaddingValues {
}
