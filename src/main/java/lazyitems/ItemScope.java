package lazyitems;

/** LazyGridItemScope under the name the lambda classes use. */
public interface ItemScope extends androidx.compose.foundation.lazy.grid.LazyGridItemScope {
}
