package y3;

/** Function0 under the name the lambda classes use. */
public interface Function0 extends kotlin.jvm.functions.Function0 {
}
