// Stand-in for Google Sign-In's client. The sign-in intent goes to whatever answers
// ACTION_SIGN_IN (the user's choice of account); its result intent names the account in
// the extras AccountManager.KEY_ACCOUNT_NAME, "displayName" and "photoUrl".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Object scope : options.scopes) scopes.add(scope.toString());
        return new Intent(ACTION_SIGN_IN).putStringArrayListExtra("scopes", scopes).putExtra("email", options.email);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null, null);
    }
}
