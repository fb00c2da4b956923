package functions;

/** Function2 under the name the decompiled classes use. */
public interface BiAction extends kotlin.jvm.functions.Function2 {
}
