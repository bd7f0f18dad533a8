/*
 * Handles Facebook login, profile caching and link sharing, with static entry points for native
 * code that forward to one shared instance. init sets up the SDK and one callback manager that
 * both login and the share dialog report to. The activity must pass its results to
 * onActivityResult for those callbacks to fire. A successful login stores the token, starts an
 * asynchronous profile request and notifies native code. The profile's name, email and gender are
 * then cached in a private preference file, which logout clears.
 */
package vn.mivomex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.mivomex.penguin.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookModule extends ModuleClass {
	private final static String KEY_FB_PROFILE = "fb_profile";
	/**
	 * These keys serve both as JSON field names in the profile response and as keys in the cached
	 * preference file.
	 */
	private final static String KEY_FB_NAME = "name";
	private final static String KEY_FB_GENDER = "gender";
	private final static String KEY_FB_EMAIL = "email";

	/**
	 * Implemented on the native side; called after each successful login.
	 */
	public static native void facebookLoggedIn();
	
	private CallbackManager callbackManager;
	private LoginManager loginManager;
	private AccessToken accessToken;
	private ShareDialog shareDialog;
	private static FacebookModule instance;

	public static synchronized FacebookModule sharedInstance() {
        if (instance == null) {
        	instance = new FacebookModule();
        }
		
        return instance;
    }

	@Override
	public void init(Activity activity) {
		super.init(activity);
		// Private preference file that holds the cached profile fields.
		preferences = mainActivity.getSharedPreferences(KEY_FB_PROFILE, Context.MODE_PRIVATE);
		FacebookSdk.sdkInitialize(mainActivity.getApplicationContext());
		
	    // A single manager receives the results for both login and sharing.
	    callbackManager = CallbackManager.Factory.create();
	    accessToken = AccessToken.getCurrentAccessToken();
	    loginManager = LoginManager.getInstance();
	    loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
	    	
			@Override
			public void onSuccess(LoginResult loginResult) {
				Log.d(TAG, "login success");
				// Setting the token first lets isConnected and requestProfile see the new session.
				AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
				
	   	        requestProfile();
	   	     
	   	        // Native code is told at once, before the profile request has completed, so the
	   	        // name may not be cached yet.
	   	        facebookLoggedIn();
			}

			@Override
			public void onCancel() {
				
			}

			@Override
			public void onError(FacebookException error) {
				Log.d(TAG,"error: " + error.getMessage());
			}
	    	
	    });

	    shareDialog = new ShareDialog(mainActivity);
	    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

	            @Override
	            public void onSuccess(Sharer.Result result) {

	            }

	            @Override
	            public void onCancel() {

	            }

	            @Override
	            public void onError(FacebookException error) {

	            }
	        });
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public void showLogin() {
		Log.d(TAG,"show login");
		// Asks for read permissions only; publishing needs the separate loginWithPublishPermission
		// call.
		loginManager.logInWithReadPermissions(mainActivity, Arrays.asList("public_profile", "user_friends", "email"));
	}

	public void loginWithPublishPermission() {
		loginManager.logInWithPublishPermissions(mainActivity, Arrays.asList("publish_actions"));
	}
	
	public void requestProfile() {
		Log.d(TAG,"request profile");
		// Without a current token no request is sent and nothing is cached.
		if (isConnected()) {
			GraphRequest request = GraphRequest.newMeRequest(
					AccessToken.getCurrentAccessToken(),
					new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object,
								GraphResponse response) {
							// A failed request carries no JSON object; nothing is cached then.
							if (response.getJSONObject() == null) return;
							Log.d(TAG, response.getJSONObject().toString());
							parseProfile(response.getJSONObject());
						}
					});
			Bundle parameters = new Bundle();
			// id and birthday are requested too, but parseProfile keeps only name, email and
			// gender.
			parameters.putString("fields", "id,name,email,gender,birthday");
			parameters.putString("access_token", AccessToken.getCurrentAccessToken().getToken());
			request.setParameters(parameters);
			request.executeAsync();
		}
	}
	
	private void parseProfile(JSONObject json) {
		try {
		    // Email and gender may not be granted; the name is cached without them.
		    SharedPreferences.Editor editor = preferences.edit();
		    // getString throws when the name is absent, which skips commit, so nothing from that
		    // response is stored.
		    editor.putString(KEY_FB_NAME, json.getString(KEY_FB_NAME));
		    editor.putString(KEY_FB_EMAIL, json.optString(KEY_FB_EMAIL, null));
		    editor.putString(KEY_FB_GENDER, json.optString(KEY_FB_GENDER, null));
		    editor.commit();
		} catch (JSONException e) {
			Log.e(TAG, "parse profile: " + e);
		}
	}
	
	public void logout() {
		Log.d(TAG,"logout");
		loginManager.logOut();
		// The next user's profile is fetched afresh.
		preferences.edit().clear().commit();
	}

	public boolean isConnected() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public void shareLink(String title, String desc, String link, String imgURL) {
		// Shares only while logged in; otherwise the call does nothing.
		if (isConnected()) {
			Log.d(TAG,"share link called ");
			try {
				// An empty or null title falls back to the app name, and an empty or null link
				// falls back to this package's store page.
				if (title == null || "".equalsIgnoreCase(title))
					title = mainActivity.getResources().getString(R.string.app_name);
				
				if (link == null || "".equalsIgnoreCase(link))
					link = "https://play.google.com/store/apps/details?id="+mainActivity.getApplicationContext().getPackageName();
				
				Log.d(TAG,"share link link " + link + " desc: " + desc + " image url: " + imgURL);
				
				// A null imgURL shares the link without an image.
				ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
						.setContentTitle(title)
						.setContentDescription(desc)
						.setContentUrl(Uri.parse(link))
						.setImageUrl(imgURL == null ? null : Uri.parse(imgURL))
						.build();
				// Errors thrown while building or showing the dialog are logged rather than passed
				// to the caller.
				shareDialog.show(shareLinkContent);
			} catch (Exception e) {
				Log.e(TAG,"share link: " + e.getMessage());
			}
		}
	}
	
	public String getProfileName() {
		// Returns the cached name when one is present.
		String name = preferences.getString(KEY_FB_NAME, null);
		
		if (name == null) {
			// On a miss this starts a fetch and returns the placeholder "I" at once. A later call
			// returns the real name once the fetch has cached it, but while logged out the
			// placeholder repeats.
			requestProfile();
			name = "I";
		}
		
		return name;
	}
	
	/**
	 * C++ called
	 */
	public static void showLoginFaceBook() {
		// Like the other static entry points, this needs sharedInstance to have run first, or
		// instance is null.
		instance.showLogin();
	}
	
	public static void loginWithPublishFacebook() {
		instance.loginWithPublishPermission();
	}

	public static void logoutFaceBook() {
		instance.logout();
	}

	public static boolean isLoggedInFaceBook() {
		return instance.isConnected();
	}

	public static void shareLinkFaceBook(String title, String desc, String link, String imgURL) {
		instance.shareLink(title, desc, link, imgURL);
	}

	public static String getProfileNameFacebook() {
		return instance.getProfileName();
	}
	
}
