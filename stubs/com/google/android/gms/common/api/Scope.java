// Stand-in for Google Play services' Scope: one OAuth scope that sign-in asks for.
package com.google.android.gms.common.api;

public final class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
