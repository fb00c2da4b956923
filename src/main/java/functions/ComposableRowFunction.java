package functions;

/** Function3 under the name the decompiled classes use. */
public interface ComposableRowFunction extends kotlin.jvm.functions.Function3 {
}
