// Stand-in for Google Sign-In: reads the sign-in result and remembers the signed-in account for the process.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status code of a sign-in that the user left without choosing an account. */
    static final int SIGN_IN_CANCELLED = 12501;
    static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null) return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        String photo = data.getStringExtra("photoUrl");
        lastAccount = new GoogleSignInAccount(email, data.getStringExtra("displayName"), photo == null ? null : Uri.parse(photo));
        return new Task<>(lastAccount, null);
    }
}
