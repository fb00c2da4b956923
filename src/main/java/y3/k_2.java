package y3;

/** Function1 under the name the lambda classes use. */
public interface k_2 extends kotlin.jvm.functions.Function1 {
}
