package io.ktor.openapi;

import functions.NullaryAction;

// Each caseIndex selects one of the bundled initializers.
public final class d_2 implements NullaryAction {
    /**
     * Fixed at construction, so one instance always takes the same branch on every invoke.
     */
    public final int caseIndex;

    public d_2(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 28 each select one call, and all remaining values, negative ones included,
        // end in Security.a through the default. A case index is the only link between a caller
        // and its value. Adding or removing a case without renumbering the callers gives them a
        // different result without any error.
        switch (this.caseIndex) {
            case 0:
                return OpenIdConnectSecurityScheme.a();
            case 1:
                return OpenIdConnectSecurityScheme.b();
            case 2:
                return Operation.d();
            case 3:
                return Operation.f();
            case 4:
                return Operation.e();
            case 5:
                return Operation.c();
            case 6:
                return Operation.g();
            case 7:
                return Operation.b();
            case 8:
                return Operation.a();
            case 9:
                return Parameter.e();
            case 10:
                return Parameter.f();
            case 11:
                return Parameter.b();
            case 12:
                return Parameter.c();
            case 13:
                return Parameter.a();
            case 14:
                return Parameter.d();
            case 15:
                return ParameterType.a();
            case 16:
                return Parameters.a();
            case 17:
                return PathItem.a();
            case 18:
                return PathItem.b();
            case 19:
                return PathItem.c();
            case 20:
                return RequestBody.a();
            case 21:
                return RequestBody.b();
            case 22:
                return Response.a();
            case 23:
                return Response.d();
            case 24:
                return Response.c();
            case 25:
                return Response.b();
            case 26:
                return Responses.b();
            case 27:
                return Responses.a();
            case 28:
                return Responses.c();
            default:
                return Security.a();
        }
    }
}
