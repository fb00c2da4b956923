package io.ktor.server.auth;

import io.ktor.server.application.RouteScopedPluginBuilder;

import functions.Action1;
import functions.ComposableRowFunction;

public final class d_2 implements Action1 {
    public final AuthenticationScheme scheme;
    public final ComposableRowFunction config;
    public final boolean optional;
    public final UnauthorizedHandler unauthorizedHandler;

    /**
     * Config is taken last here but passed second to TypedAuthenticationPluginsKt.a; the argument
     * order must be kept when editing either signature.
     */
    public d_2(AuthenticationScheme scheme, boolean optional, UnauthorizedHandler unauthorizedHandler, ComposableRowFunction config) {
        this.scheme = scheme;
        this.config = config;
        this.optional = optional;
        this.unauthorizedHandler = unauthorizedHandler;
    }

    /**
     * Only the argument varies between calls, and it must be a RouteScopedPluginBuilder; scheme,
     * config, flag and handler come from construction.
     */
    @Override
    public final Object invoke(Object value) {
        ComposableRowFunction composableRowFunction = this.config;
        boolean optional = this.optional;
        UnauthorizedHandler unauthorizedHandler = this.unauthorizedHandler;
        return TypedAuthenticationPluginsKt.a(this.scheme, composableRowFunction, optional, unauthorizedHandler, (RouteScopedPluginBuilder) value);
    }
}
