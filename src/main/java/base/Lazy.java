package base;

/** kotlin.Lazy under the name the shrunk serialization copy uses. */
public interface Lazy extends kotlin.Lazy {
}
