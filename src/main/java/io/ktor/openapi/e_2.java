package io.ktor.openapi;

import functions.Action1;

public final class e_2 implements Action1 {
    public final int caseIndex;
    public final JsonSchema schema;

    public e_2(JsonSchema schema, int caseIndex) {
        this.caseIndex = caseIndex;
        this.schema = schema;
    }

    @Override
    public final Object invoke(Object builder) {
        // Index 0 forwards the schema and builder to RequestBody.Builder.a, and any other index
        // forwards them to Response.Builder.b.
        switch (this.caseIndex) {
            case 0:
                // The argument is cast to MediaType.Builder, so any other type throws
                // ClassCastException.
                return RequestBody.Builder.a(this.schema, (MediaType.Builder) builder);
            default:
                return Response.Builder.b(this.schema, (MediaType.Builder) builder);
        }
    }
}
