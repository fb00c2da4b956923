package y3;

/** Function4 under the name the decompiled classes use. */
public interface p_2 extends kotlin.jvm.functions.Function4 {
}
