/*
 * Stand-in for the ADX mediation core (the SDK is not served): its configuration, with the SDK's
 * own logging off.
 */
package com.talralin.ads.mediation;

public class MediationSDK {
    private static final MediationSDK instance = new MediationSDK();
    private final Configuration configuration = new Configuration();

    public static MediationSDK getInstance() {
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public static class Configuration {
        public boolean isSdkLog() {
            return false;
        }
    }
}
