package io.ktor.openapi;

import io.ktor.server.application.ApplicationPluginKt;
import io.ktor.server.application.CreatePluginUtilsKt;
import io.ktor.server.auth.AuthenticationScheme;
import io.ktor.server.engine.EmbeddedServer;
import io.ktor.server.http.content.ETagProvider;
import io.ktor.server.http.content.StaticContentResolutionKt;
import io.ktor.server.routing.openapi.OpenApiRoutesKt;
import io.ktor.server.routing.openapi.YamlSupport_jvmKt;
import io.ktor.util.NonceKt;
import io.ktor.util.StatelessHmacNonceManager;
import io.ktor.util.debug.IntellijIdeaDebugDetector;

import defaults.OpenApiDefaultsA;
import defaults.OpenApiDefaultsB;
import defaults.OpenApiDefaultsC;
import defaults.OpenApiDefaultsD;
import defaults.OpenApiDefaultsE;
import functions.NullaryAction;

// Each caseIndex selects one of the bundled initializers.
public final class f_2 implements NullaryAction {
    /**
     * Fixed at construction, so one instance always takes the same branch on every invoke.
     */
    public final int caseIndex;

    public f_2(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke() {
        // Indices 0 to 21 each select one entry, and 22, larger values and negatives all yield
        // OpenApiDefaultsE.VALUE. Cases 18 to 22 return stored VALUE fields rather than calling a
        // method, so they hand back the same object on every invoke. A case moved or inserted here
        // changes the result for every caller built with the old index, so callers must be
        // renumbered alongside.
        switch (this.caseIndex) {
            case 0:
                return SecuritySchemeIn.a();
            case 1:
                return SecuritySchemeType.a();
            case 2:
                return Server.a();
            case 3:
                return Servers.a();
            case 4:
                return Xml.a();
            case 5:
                return ApplicationPluginKt.a();
            case 6:
                return CreatePluginUtilsKt.d();
            case 7:
                return CreatePluginUtilsKt.e();
            case 8:
                return AuthenticationScheme.a();
            case 9:
                return EmbeddedServer.c();
            case 10:
                return EmbeddedServer.b();
            case 11:
                return ETagProvider.Companion.b();
            case 12:
                return StaticContentResolutionKt.a();
            case 13:
                return OpenApiRoutesKt.e();
            case 14:
                return YamlSupport_jvmKt.a();
            case 15:
                return NonceKt.a();
            case 16:
                return StatelessHmacNonceManager.a();
            case 17:
                return IntellijIdeaDebugDetector.a();
            case 18:
                return OpenApiDefaultsD.VALUE;
            case 19:
                return OpenApiDefaultsB.VALUE;
            case 20:
                return OpenApiDefaultsA.VALUE;
            case 21:
                return OpenApiDefaultsC.VALUE;
            default:
                return OpenApiDefaultsE.VALUE;
        }
    }
}
