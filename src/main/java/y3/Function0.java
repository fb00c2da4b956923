package y3;

/** Function0 under the name the decompiled classes use. */
public interface Function0 extends kotlin.jvm.functions.Function0 {
}
