/*
 * Holds a final entrance id and welcome message, created only through Builder.build.
 */
package net.aihelp.config;

/**
 * STAND-IN for AIHelp's entrance config (see net.aihelp.init.AIHelpSupport).
 */
public final class ApiConfig {
    public final String entranceId, welcomeMessage;

    private ApiConfig(String entranceId, String welcomeMessage) {
        this.entranceId = entranceId;
        this.welcomeMessage = welcomeMessage;
    }

    public static final class Builder {
        public ApiConfig build(String entranceId, String welcomeMessage) {
            return new ApiConfig(entranceId, welcomeMessage);
        }
    }
}
