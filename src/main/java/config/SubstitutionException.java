/*
 * Signals a substitution that could not be resolved, keeping the unresolved path as a field so it
 * survives rewrapping.
 */
package config;

import configimpl.ConfigCauseException;
import configimpl.ConfigOrigin;

import util.ToStringHelper;

/**
 * Thrown when a substitution cannot be resolved to a value.
 */
public final class SubstitutionException extends ConfigRuntimeException {
    public final String path;

    public SubstitutionException(ConfigOrigin origin,
            String path, ConfigCauseException cause) {
        super(origin, ToStringHelper.concat("Could not resolve substitution to a value: ", path), cause);
        this.path = path;
    }

    /**
     * Rewraps an earlier failure under a new origin and message, copying its path and chaining it
     * as the cause.
     */
    public SubstitutionException(SubstitutionException original, ConfigOrigin origin,
             String message) {
        super(origin, message, original);
        this.path = original.path;
    }
}
