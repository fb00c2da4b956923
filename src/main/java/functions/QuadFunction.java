package functions;

/** Function4 under the name the decompiled classes use. */
public interface QuadFunction extends kotlin.jvm.functions.Function4 {
}
