package lazylists;

/** LazyListScope under the name the lambda classes use. */
public interface LazyListScope2 extends androidx.compose.foundation.lazy.LazyListScope {
}
