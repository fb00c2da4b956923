package u;

/** LazyListScope under the name the lambda classes use. */
public interface t_2 extends androidx.compose.foundation.lazy.LazyListScope {
}
