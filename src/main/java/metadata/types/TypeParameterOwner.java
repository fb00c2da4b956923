/*
 * Declaration that exposes its type parameters as a list.
 */
package metadata.types;

import java.util.ArrayList;

public interface TypeParameterOwner extends Declaration {
    ArrayList getTypeParameters();
}
