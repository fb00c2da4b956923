package functions;

/** Function3 under the name the lambda classes use. */
public interface ComposableRowFunction extends kotlin.jvm.functions.Function3 {
}
