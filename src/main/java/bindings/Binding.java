package bindings;

/** kotlin.Function under the name the decompiled classes use. */
public interface Binding extends kotlin.Function {
}
