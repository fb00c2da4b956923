package scopes;

/** LazyGridScope under the name the decompiled classes use. */
public interface ContentScope extends androidx.compose.foundation.lazy.grid.LazyGridScope {
}
