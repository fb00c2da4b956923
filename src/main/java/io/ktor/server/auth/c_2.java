package io.ktor.server.auth;

import reflect.ReloadState;

import io.ktor.server.application.Application;
import io.ktor.server.application.ApplicationCall;
import io.ktor.server.application.ModuleParametersInjector;
import io.ktor.server.application.PluginBuilder;
import io.ktor.server.application.RouteScopedPluginBuilder;
import io.ktor.server.cio.UnixSocketConnectorBuilder;
import io.ktor.server.cio.UnixSocketConnectorConfigKt;
import io.ktor.server.engine.ApplicationEngine;
import io.ktor.server.engine.ApplicationEnvironmentBuilder;
import io.ktor.server.engine.ApplicationEnvironmentBuilderKt;
import io.ktor.server.engine.EmbeddedServer;
import io.ktor.server.engine.EmbeddedServerKt;
import io.ktor.server.engine.EnvironmentUtilsJvmKt;
import io.ktor.server.engine.ShutDownUrl;
import io.ktor.server.engine.internal.AutoReloadUtilsKt;
import io.ktor.server.http.HttpRequestLifecycleKt;
import io.ktor.server.http.content.ETagProviderKt;
import io.ktor.server.http.content.PreCompressedKt;
import io.ktor.server.http.content.SPAConfig;
import io.ktor.server.http.content.SinglePageApplicationKt;
import io.ktor.server.http.content.StaticContentConfig;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.security.KeyStore;

import functions.Action1;

// Each caseIndex selects one of the bundled single-argument callbacks.
public final class c_2 implements Action1 {
    /**
     * Fixed at construction; it selects both the call made and the type the argument is cast to.
     */
    public final int caseIndex;

    public c_2(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final Object invoke(Object value) {
        // Indices 0 to 28 each select one call, and any other value, negative ones included,
        // reaches StaticContentConfig.b through the default. Each case casts the argument to its
        // own type, so a caller must pass the type matching its index or get a ClassCastException.
        // Renumbering cases changes both the call made and the expected argument type for existing
        // callers.
        switch (this.caseIndex) {
            case 0:
                return TypedAuthenticationPluginsKt.b((AuthenticationScheme) value);
            case 1:
                return UnixSocketConnectorConfigKt.a((UnixSocketConnectorBuilder) value);
            case 2:
                return ApplicationEnvironmentBuilderKt.a((ApplicationEnvironmentBuilder) value);
            case 3:
                return EmbeddedServer.a((ModuleParametersInjector) value);
            case 4:
                return EmbeddedServer.e((ApplicationEngine.Configuration) value);
            case 5:
                return EmbeddedServerKt.c((ApplicationEnvironmentBuilder) value);
            case 6:
                return EmbeddedServerKt.l((ApplicationEngine.Configuration) value);
            case 7:
                return EmbeddedServerKt.a((Application) value);
            case 8:
                return EmbeddedServerKt.i((ApplicationEngine.Configuration) value);
            case 9:
                return EmbeddedServerKt.h((ApplicationEngine.Configuration) value);
            case 10:
                return EmbeddedServerKt.j((ApplicationEnvironmentBuilder) value);
            case 11:
                return EnvironmentUtilsJvmKt.b((KeyStore) value);
            case 12:
                return ShutDownUrl.a((PluginBuilder) value);
            case 13:
                return ShutDownUrl.Config.a((ApplicationCall) value);
            case 14:
                return AutoReloadUtilsKt.a((ReloadState) value);
            case 15:
                return AutoReloadUtilsKt.c((ReloadState) value);
            case 16:
                return AutoReloadUtilsKt.b((ReloadState) value);
            case 17:
                return HttpRequestLifecycleKt.a((RouteScopedPluginBuilder) value);
            case 18:
                return ETagProviderKt.a((Byte) value);
            // Cases 19 to 27 mix Path, URL and File arguments, so neighbouring indices need
            // different argument types.
            case 19:
                return PreCompressedKt.n((Path) value);
            case 20:
                return PreCompressedKt.b((URL) value);
            case 21:
                return PreCompressedKt.f((URL) value);
            case 22:
                return PreCompressedKt.a((URL) value);
            case 23:
                return PreCompressedKt.l((Path) value);
            case 24:
                return PreCompressedKt.g((Path) value);
            case 25:
                return PreCompressedKt.k((File) value);
            case 26:
                return PreCompressedKt.m((File) value);
            case 27:
                return PreCompressedKt.d((File) value);
            case 28:
                return SinglePageApplicationKt.a((SPAConfig) value);
            // This branch passes the argument uncast, so any type reaches StaticContentConfig.b.
            default:
                return StaticContentConfig.b(value);
        }
    }
}
