/*
 * Declaration that resolves to a type descriptor in a context and exposes annotations.
 */
package metadata.types;

import java.util.Collection;

import model.TypeDescriptor;
import context.TypeContext;

public interface AnnotatedDeclaration extends Declaration {
    TypeDescriptor resolve(TypeContext context);

    Collection getAnnotations();
}
