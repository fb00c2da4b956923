/*
 * Holds rendering options as one int and gives a readable toString for a single flag value.
 */
package config;

import util.ToStringHelper;

/**
 * Rendering options for config values.
 */
public final class RenderOptions {
    public final int flags;

    public RenderOptions(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        // Only flags value 1 gets the descriptive text; any other value falls back to Object's
        // default class-and-hash string.
        switch (flags) {
            case 1:
                StringBuilder sb = ToStringHelper.newBuilder("ConfigRenderOptions(",  "json,", "showEnvVariableValues,");
                // chop the trailing comma
                if (sb.charAt(sb.length() - 1) == ',') {
                    sb.setLength(sb.length() - 1);
                }

                // The closing parenthesis comes after the trailing comma is dropped, so the text
                // ends without a dangling separator.
                sb.append(")");
                return sb.toString();
            default:
                return super.toString();
        }
    }


}
