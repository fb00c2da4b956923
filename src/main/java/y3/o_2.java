package y3;

/** Function3 under the name the lambda classes use. */
public interface o_2 extends kotlin.jvm.functions.Function3 {
}
