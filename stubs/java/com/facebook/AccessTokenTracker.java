// Stand-in for the Facebook AccessTokenTracker: told by AccessToken.setCurrentAccessToken while tracking.
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    /**
     * Joins a static list; the SDK registers a broadcast receiver.
     */
    public void startTracking() {
        if (!isTracking()) {
            AccessToken.trackers.add(this);
        }
    }

    public void stopTracking() {
        AccessToken.trackers.remove(this);
    }

    public boolean isTracking() {
        return AccessToken.trackers.contains(this);
    }
}
