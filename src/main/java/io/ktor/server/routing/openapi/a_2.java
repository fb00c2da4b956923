package io.ktor.server.routing.openapi;

import io.ktor.openapi.Header;
import io.ktor.openapi.Parameter;
import io.ktor.openapi.RequestBody;
import io.ktor.openapi.Response;

import functions.Action1;

/**
 * Single-argument callback bound to one CollectSchemaReferences. e, fixed at construction, picks
 * the handler and the type the argument is cast to.
 */
public final class a_2 implements Action1 {
    public final int e;
    public final CollectSchemaReferences g;

    public a_2(CollectSchemaReferences collectSchemaReferences, int i) {
        this.e = i;
        this.g = collectSchemaReferences;
    }

    @Override
    public final Object invoke(Object obj) {
        // Values above 4 and negatives reach the default branch. An argument of the wrong type
        // throws ClassCastException.
        switch (this.e) {
            case 0:
                return CollectSchemaReferences$map$4$1.a(this.g, (Parameter) obj);
            case 1:
                return CollectSchemaReferences.b(this.g, (Header) obj);
            case 2:
                return CollectSchemaReferences.a(this.g, (RequestBody) obj);
            case 3:
                return CollectSchemaReferences.d(this.g, (Response) obj);
            case 4:
                return CollectSchemaReferences.c(this.g, (Response) obj);
            default:
                return CollectSchemaReferences.e(this.g, (Parameter) obj);
        }
    }
}
