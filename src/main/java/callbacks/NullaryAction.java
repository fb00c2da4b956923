package callbacks;

/** Function0 under the name the lambda classes use. */
public interface NullaryAction extends kotlin.jvm.functions.Function0 {
}
