package j3;

/** kotlin.Function under the name the decompiled classes use. */
public interface Function extends kotlin.Function {
}
