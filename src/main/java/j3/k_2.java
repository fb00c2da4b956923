package j3;

/** kotlin.Lazy under the name the lambda classes use. */
public interface k_2 extends kotlin.Lazy {
}
