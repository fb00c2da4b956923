package j3;

/** kotlin.Lazy (probable) under the name the decompiled classes use. */
public interface k_2 extends kotlin.Lazy {
}
