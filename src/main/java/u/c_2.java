package u;

/** LazyItemScope under the name the decompiled classes use. */
public interface c_2 extends androidx.compose.foundation.lazy.LazyItemScope {
}
