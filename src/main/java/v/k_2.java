package v;

/** LazyGridItemScope under the name the lambda classes use. */
public interface k_2 extends androidx.compose.foundation.lazy.grid.LazyGridItemScope {
}
