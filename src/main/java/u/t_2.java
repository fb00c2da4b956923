package u;

/** LazyListScope under the name the decompiled classes use. */
public interface t_2 extends androidx.compose.foundation.lazy.LazyListScope {
}
