package y3;

/** Function2 under the name the lambda classes use. */
public interface Function2 extends kotlin.jvm.functions.Function2 {
}
