/*
 * The builder collects five strings through chained setters, and build copies them into final
 * fields, leaving any unset one null.
 */
package net.aihelp.config;

/**
 * STAND-IN for AIHelp's user config (see net.aihelp.init.AIHelpSupport).
 */
public final class UserConfig {
    public final String userId, userName, serverId, userTags, customData;

    private UserConfig(Builder builder) {
        userId = builder.userId;
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
        customData = builder.customData;
    }

    public static final class Builder {
        private String userId, userName, serverId, userTags, customData;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
