/*
 * Game activity on the Cocos2d-x base. It keeps the screen on, opens the encrypted preference
 * store, and then creates and initializes the ad, GPGModule, Facebook and in-app purchase
 * singletons, handing each one this activity. Later lifecycle callbacks go only to the modules
 * that need them. Activity results go first to the purchase module and reach the others only if it
 * does not claim them.
 */
package com.mivomex.penguin;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import vn.mivomex.helper.PreferenceHelper;
import vn.mivomex.module.AdmobModule;
import vn.mivomex.module.FacebookModule;
import vn.mivomex.module.GPGModule;
import vn.mivomex.module.IAPModule;

public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = "GameActivity";

	public AdmobModule admobModule;
	public GPGModule gpgModule;
	public FacebookModule facebookModule;
	public IAPModule iapModule;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must run before the modules' init, because AdmobModule.init reads the stored ad-removed
        // flag through this helper.
        PreferenceHelper.initKeyAlias(getBaseContext());

        admobModule = AdmobModule.sharedInstance();
        admobModule.init(this);

        gpgModule = GPGModule.sharedInstance();
        gpgModule.init(this);

        facebookModule = FacebookModule.sharedInstance();
        facebookModule.init(this);

        iapModule = IAPModule.sharedInstance();
        iapModule.init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gpgModule.onStart();
    }

    @Override
    protected void onStop() {
        gpgModule.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        admobModule.onResume();
    }

    @Override
    protected void onPause() {
        // Modules pause before the base class and resume after it, so the two orders mirror each
        // other.
        admobModule.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        admobModule.onDestroy();
        iapModule.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A true result means the purchase flow consumed this request, so the other modules and
        // the base class never see it.
        if (iapModule.onActivityResult(requestCode, resultCode, data)) {

        } else {
            gpgModule.onActivityResult(requestCode, resultCode, data);
            facebookModule.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
