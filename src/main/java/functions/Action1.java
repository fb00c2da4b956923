package functions;

/** Function1 under the name the lambda classes use. */
public interface Action1 extends kotlin.jvm.functions.Function1 {
}
