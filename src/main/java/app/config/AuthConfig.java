/*
 * Holds one process-wide set of login settings. Callers fill an AuthConfig.Builder through its
 * chained setters, pass it to setBuilder on the single instance from getInstance, and later read
 * each value through the matching getter. The instance keeps the builder object itself rather than
 * copying its fields, so every getter reads the builder's current value and nothing is validated.
 * Until setBuilder runs, the builder reference is null and any getter throws NullPointerException;
 * calling setBuilder again swaps in a different builder for all later reads.
 */
package app.config;

public class AuthConfig {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static AuthConfig instance = new AuthConfig();
    private Builder builder;

    private AuthConfig() {

    }

    public static AuthConfig getInstance() {
        return instance;
    }

    /**
     * Keeps the builder by reference, so a setter called on it afterwards changes what the getters
     * here return.
     */
    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    //app secret
    public String getAppSecret() {
        return builder.appSecret;
    }

    //package name
    public String getPackageName() {
        return builder.packageName;
    }

    //display
    public String getDisplay() {
        return builder.display;
    }

    //source
    public String getSource() {
        return builder.source;
    }

    //state
    public String getState() {
        return builder.state;
    }

    //redirect url
    public String getRedirectUri() {
        return builder.redirectUri;
    }

    //permissions
    public String getPermissions() {
        return builder.permissions;
    }

    //access token
    public String getAccessToken() {
        return builder.accessToken;
    }

    //language
    public String getLanguage() {
        return builder.language;
    }

    public String getScope() {
        return builder.scope;
    }

    public String getPackageSign() {
        return builder.packageSign;
    }

    public String getAppKey() {
        return builder.appKey;
    }

    /**
     * Mutable settings holder with no build step: each setter returns this for chaining, and the
     * object itself is passed to setBuilder. Fields that are never set stay null, except those
     * given defaults below.
     */
    public static class Builder {
        private String appKey;

        private String appSecret;

        private String packageName;

        private String redirectUri = "http://www.callback.example/callback";

        /**
         * The default is one comma-separated string of eight permission names, with no trailing
         * comma.
         */
        private String permissions = "email," +
                "direct_messages_read," +
                "direct_messages_write," +
                "friendships_groups_read," +
                "friendships_groups_write," +
                "statuses_to_me_read," +
                "follow_app_official_microblog," +
                "invitation_write";

        private String display = "all";
        private String source;
        private String state;
        private String accessToken;
        private String language;

        private String packageSign;

        private String scope = "snsapi_userinfo";

        private String sdkName;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setDisplay(String display) {
            this.display = display;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setState(String state) {
            this.state = state;
            return this;
        }

        public Builder setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public Builder setPermissions(String permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setPackageSign(String packageSign) {
            this.packageSign = packageSign;
            return this;
        }

        public Builder setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }
    }
}
