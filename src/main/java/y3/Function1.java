package y3;

/** Function1 under the name the lambda classes use. */
public interface Function1 extends kotlin.jvm.functions.Function1 {
}
