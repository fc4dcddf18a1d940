// Stand-in for the Facebook SDK's LoginManager. logIn starts the login intent ACTION_LOGIN
// for a result; whatever answers it (the user's login) returns the extras "user_id", "name" and
// "permissions" (the ones granted). The result, through the CallbackManager, sets the current
// token and profile and reaches the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                finish(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void finish(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (userId == null) {
            callback.onError(new FacebookAuthorizationException("login returned no user"));
            return;
        }
        List<String> granted = data.getStringArrayListExtra("permissions");
        if (granted == null) granted = new ArrayList<>();
        // The SDK's token, its permissions and its expiry come from Facebook's login reply, while
        // here the token is a random UUID, the permissions are the ones the answering intent
        // lists, and the expiry is the stub's fixed lifetime.
        AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, granted,
                new Date(System.currentTimeMillis() + AccessToken.LIFETIME_MS));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra("name")));
        callback.onSuccess(new LoginResult(token));
    }
}
