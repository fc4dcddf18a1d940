// Stand-in for the Facebook SDK's AccessToken: the signed-in user's token, its permissions and expiry.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    /** Lifetime of a token from login or refresh. */
    public static final long LIFETIME_MS = 60L * 24 * 3600 * 1000;
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** A token that has not expired gets a new lifetime. */
    public static void refreshCurrentAccessTokenAsync() {
        // Unlike the SDK, which asks Facebook's servers for a new token in the background, this
        // replaces the current token at once with a fresh lifetime, and leaves an expired one as
        // it is.
        AccessToken t = current;
        if (t != null && !t.isExpired())
            current = new AccessToken(t.token, t.userId, t.permissions, new Date(System.currentTimeMillis() + LIFETIME_MS));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    @Override
    public String toString() {
        return "{AccessToken user:" + userId + " permissions:" + permissions + "}";
    }
}
