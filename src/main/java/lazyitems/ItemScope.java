package lazyitems;

/** LazyGridItemScope under the name the decompiled classes use. */
public interface ItemScope extends androidx.compose.foundation.lazy.grid.LazyGridItemScope {
}
