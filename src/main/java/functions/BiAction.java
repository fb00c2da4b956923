package functions;

/** Function2 under the name the lambda classes use. */
public interface BiAction extends kotlin.jvm.functions.Function2 {
}
