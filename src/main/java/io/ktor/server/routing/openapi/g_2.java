package io.ktor.server.routing.openapi;

import io.ktor.openapi.Operation;

/**
 * Stateless mapping that passes each operation straight to OperationMappingKt.c.
 */
public final class g_2 implements OperationMapping {
    @Override
    public final Operation map(Operation operation) {
        return OperationMappingKt.c(operation);
    }
}
