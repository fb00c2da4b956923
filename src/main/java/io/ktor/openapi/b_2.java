package io.ktor.openapi;

import functions.NullaryAction;

// Each caseIndex selects one of the bundled initializers.
public final class b_2 implements NullaryAction {
    /**
     * Fixed at construction, so one instance always takes the same branch on every invoke.
     */
    public final int caseIndex;

    public b_2(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 28 each select one call, and every other value, negative ones included,
        // reaches OpenApiInfo.a through the default. Inserting or moving a case shifts what
        // existing indices return. Callers must therefore be renumbered together with any change
        // here, or they silently receive a different value.
        switch (this.caseIndex) {
            case 0:
                return JsonSchema.g();
            case 1:
                return JsonSchema.m();
            case 2:
                return JsonSchema.c();
            case 3:
                return JsonSchema.k();
            case 4:
                return JsonSchema.f();
            case 5:
                return JsonSchema.j();
            case 6:
                return JsonSchema.e();
            case 7:
                return JsonSchema.b();
            case 8:
                return JsonSchema.d();
            case 9:
                return JsonSchema.SchemaType.AnyOf.a();
            case 10:
                return JsonSchemaDiscriminator.a();
            case 11:
                return Link.b();
            case 12:
                return Link.c();
            case 13:
                return Link.a();
            case 14:
                return MediaType.c();
            case 15:
                return MediaType.d();
            case 16:
                return MediaType.b();
            case 17:
                return MediaType.a();
            case 18:
                return OAuth2SecurityScheme.a();
            case 19:
                return OAuth2SecurityScheme.b();
            case 20:
                return OAuthFlow.b();
            case 21:
                return OAuthFlow.a();
            case 22:
                return OAuthFlows.a();
            case 23:
                return OpenApiDoc.a();
            case 24:
                return OpenApiDoc.f();
            case 25:
                return OpenApiDoc.e();
            case 26:
                return OpenApiDoc.c();
            case 27:
                return OpenApiDoc.d();
            case 28:
                return OpenApiDoc.b();
            default:
                return OpenApiInfo.a();
        }
    }
}
