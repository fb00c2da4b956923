package lists;

/** LazyItemScope under the name the decompiled classes use. */
public interface LazyListScope extends androidx.compose.foundation.lazy.LazyItemScope {
}
