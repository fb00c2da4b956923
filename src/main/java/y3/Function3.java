package y3;

/** Function3 under the name the lambda classes use. */
public interface Function3 extends kotlin.jvm.functions.Function3 {
}
