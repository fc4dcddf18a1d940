// Stand-in for the Facebook SDK's ProfileTracker: told of each change of the current profile while tracking.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> TRACKING = new ArrayList<>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public boolean isTracking() {
        return TRACKING.contains(this);
    }

    public void startTracking() {
        if (!isTracking()) TRACKING.add(this);
    }

    public void stopTracking() {
        TRACKING.remove(this);
    }

    static void changed(Profile oldProfile, Profile currentProfile) {
        // Notifies each tracker at once on the caller's thread, whereas the SDK delivers changes
        // through a local broadcast.
        for (ProfileTracker tracker : new ArrayList<>(TRACKING)) tracker.onCurrentProfileChanged(oldProfile, currentProfile);
    }
}
