// Stand-in for the Facebook SDK's Profile: the signed-in user's id and name; changes go to the ProfileTrackers.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private static Profile current;
    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        if (old != profile) ProfileTracker.changed(old, profile);
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(GraphRequest.host() + "/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
