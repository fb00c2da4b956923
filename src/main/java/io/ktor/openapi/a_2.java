package io.ktor.openapi;

import functions.NullaryAction;

// Each caseIndex selects one of the bundled initializers.
public final class a_2 implements NullaryAction {
    /**
     * Fixed at construction, so one instance always takes the same branch on every invoke.
     */
    public final int caseIndex;

    public a_2(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 28 each select one call, and any other value, negative ones included, falls
        // through to the default. Renumbering or reordering cases changes what every instance
        // built with a given index returns, so the numbers must stay in step with the constructor
        // calls. The numbering continues in b_2, d_2 and f_2.
        switch (this.caseIndex) {
            case 0:
                return Callback.a();
            case 1:
                return Components.i();
            case 2:
                return Components.l();
            case 3:
                return Components.j();
            case 4:
                return Components.h();
            case 5:
                return Components.k();
            case 6:
                return Components.e();
            case 7:
                return Components.b();
            case 8:
                return Components.a();
            case 9:
                return Components.f();
            case 10:
                return Components.g();
            case 11:
                return Components.d();
            case 12:
                return Components.c();
            case 13:
                return Encoding.a();
            case 14:
                return Encoding.b();
            case 15:
                return ExampleObject.a();
            case 16:
                return ExampleObject.b();
            case 17:
                return ((GenericElementEncoder.Companion) null).a();
            case 18:
                return Header.d();
            case 19:
                return Header.b();
            case 20:
                return Header.e();
            case 21:
                return Header.c();
            case 22:
                return Header.a();
            case 23:
                return Headers.a();
            case 24:
                return HttpSecurityScheme.a();
            case 25:
                return HttpSecurityScheme.b();
            case 26:
                return JsonSchema.i();
            case 27:
                return JsonSchema.l();
            case 28:
                return JsonSchema.a();
            default:
                return JsonSchema.h();
        }
    }
}
