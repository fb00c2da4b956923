package reflect;

/** kotlin.reflect.KClass under the name the shrunk serialization copy uses. */
public interface TypeRef extends kotlin.reflect.KClass {
}
