package lazylists;

/** LazyListScope under the name the decompiled classes use. */
public interface LazyListScope2 extends androidx.compose.foundation.lazy.LazyListScope {
}
