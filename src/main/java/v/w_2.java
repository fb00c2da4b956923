package v;

/** LazyGridScope under the name the decompiled classes use. */
public interface w_2 extends androidx.compose.foundation.lazy.grid.LazyGridScope {
}
