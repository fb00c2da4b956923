package j3;

/** kotlin.Function under the name the decompiled classes use. */
public interface e_2 extends kotlin.Function {
}
