/*
 * Supplies a set of property names.
 */
package serialization.cache;

import java.util.Set;

public interface PropertyNameSetProvider {
    Set getPropertyNames();
}
