package coroutines;

/** CoroutineContext under the name the decompiled classes use. */
public interface Resolver extends kotlin.coroutines.CoroutineContext {
}
