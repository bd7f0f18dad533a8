// Stand-in for the Facebook SDK's access token (not usable here): the token that the sign-in
// screen answered with, and the account it belongs to (its profile fields), which the Graph "me"
// request answers from.
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    final Bundle account;

    public AccessToken(String token, Bundle account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
