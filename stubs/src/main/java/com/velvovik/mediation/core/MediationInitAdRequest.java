/* Stand-in for the velvovik mediation SDK: holds only the members this project calls. */
package com.velvovik.mediation.core;

import android.content.Context;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.MediationUserPrivacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The host's request to initialize a network with its app id; the result goes to the callback. */
public class MediationInitAdRequest {
    public interface Callback {
        void onInitialized(AdError error);
    }

    /** The settings of one of the network's units. */
    public static class Configuration {
        private final Map<String, String> parameters;

        public Configuration(Map<String, String> parameters) { this.parameters = parameters; }

        public Iterable<String> getParameterKeys() { return parameters.keySet(); }

        public String getStrParameter(String key) { return parameters.get(key); }
    }

    private final List<Configuration> configurations = new ArrayList<>();
    private final Context context;
    private final String appId;
    private final Callback callback;
    private final MediationUserPrivacy privacy = new MediationUserPrivacy();
    private final Map<String, String> parameters = new HashMap<>();
    private boolean debugLogsEnabled;
    private boolean testRequest;

    public MediationInitAdRequest(Context context, String appId, Callback callback) {
        this.context = context;
        this.appId = appId;
        this.callback = callback;
    }

    public Context getContext() { return context; }

    /** The app id, or null after reporting the failure when there is none. */
    public String requireAppID() {
        if (appId == null || appId.isEmpty()) {
            onFailure(new AdError(10, "App id is empty"));
            return null;
        }
        return appId;
    }

    public MediationUserPrivacy getPrivacy() { return privacy; }

    public String getStrParameter(String key) { return parameters.get(key); }

    public void setParameter(String key, String value) { parameters.put(key, value); }

    public List<Configuration> getConfigurations() { return configurations; }

    public boolean isDebugLogsEnabled() { return debugLogsEnabled; }

    public void setDebugLogsEnabled(boolean enabled) { debugLogsEnabled = enabled; }

    public boolean isTestRequest() { return testRequest; }

    public void setTestRequest(boolean test) { testRequest = test; }

    public void onSuccess() { callback.onInitialized(null); }

    public void onFailure(AdError error) { callback.onInitialized(error); }
}
