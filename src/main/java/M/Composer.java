package M;

/** Composer under the name the decompiled classes use. */
public interface Composer extends androidx.compose.runtime.Composer {
}
