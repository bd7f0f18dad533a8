/*
 * Shows AdMob banner and interstitial ads unless the user has removed them, and keeps that choice
 * in the encrypted preferences. init reads the flag and, only when ads are on, builds an
 * interstitial that reloads itself after each close plus a bottom-centred banner. removeAd turns
 * the flag on for this run and for later launches. The static methods for C++ forward to the
 * single shared instance, which sharedInstance and init must set up first, and changes to the ad
 * views are posted to the UI thread.
 */
package vn.mivomex.module;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import vn.mivomex.helper.ModuleConstant;
import vn.mivomex.helper.PreferenceHelper;

public class AdmobModule extends ModuleClass {
	public boolean adRemoved = false;
	/**
	 * Seconds since the epoch when an interstitial was last shown; the value 0 lets the first
	 * request pass the throttle.
	 */
	private long lastTimeFullAd;
	
	static final int FULL_AD_PERIOD = 60; //seconds
	
	/**
	 * Implemented on the native side; removeAd calls it to report that ads are gone.
	 */
	public static native void admobRemoved();
	
	static final String KEY_ADREMOVED = "ad_removed";
	
	static final String ADMOB_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_ID";
	static final String ADMOB_INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_ID";

	public AdView mAdView;
	
	private static AdmobModule instance;
	public InterstitialAd mInterstitialAd;
	
	public static synchronized AdmobModule sharedInstance() {
        if (instance == null) {
        	instance = new AdmobModule();
        }
        
        return instance;
    }
	
	@Override
	public void init(Activity activity) {
		super.init(activity);
		
		// Only the exact stored string "true" counts; a missing key or any other value leaves ads
		// on.
		String val = PreferenceHelper.getValueFromPreference(mainActivity.getBaseContext(), KEY_ADREMOVED);
        if (val != null && val.equals(ModuleConstant.TRUE)) {
        	adRemoved = true;
        } else {
        	adRemoved = false;
        }
        Log.d(TAG, "ad removed: " + adRemoved);
		if (!adRemoved) {
			lastTimeFullAd = 0;

			// full ad
			mInterstitialAd = new InterstitialAd(mainActivity);
			mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL_ID);
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Loading the next ad as soon as one closes lets a later showFullAd find it
					// ready.
					loadFullAd();
				}
			});
			loadFullAd();
			
			// banner ad
			mAdView = new AdView(mainActivity);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(ADMOB_BANNER_ID);

			FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			frameLayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;      
			mainActivity.addContentView(mAdView, frameLayoutParams);
			loadBannerAd();
		}
	}

	public void onResume() {
		// The banner is null when ads were off at init, and again after onDestroy.
		if (mAdView != null) {
			mAdView.resume();
		}
	}
	
	public void onPause() {
		if (mAdView != null)
			mAdView.pause();
	}

	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}
	
	public boolean isAdRemoved() {
        return adRemoved;
    }

    public void showFullAd() {
    	if (!adRemoved) {
    		long now = System.currentTimeMillis()/1000;
    		long elapsed = now - lastTimeFullAd;
        	// Throttle in whole seconds: with the last show at 1000 and now 1045, elapsed is 45,
        	// below 60, so nothing happens; at 1060 the ad may show.
        	if (elapsed < FULL_AD_PERIOD) {
        		return;
        	}
        	
	        try {
	        	mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// When the ad is not loaded yet, nothing shows and the timestamp stays, so
						// the next call retries without waiting.
						if (mInterstitialAd.isLoaded()) {
		                    mInterstitialAd.show();
		                    
		                    lastTimeFullAd = System.currentTimeMillis()/1000;
		        	    }
					}
				});
			} catch (Exception e) {
				Log.d(TAG,"error: " + e.getMessage());
			}
		}
	}
	
	public void showBanner() {
		if (!adRemoved) {
	        try {
	        	mainActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// onDestroy may have released the banner before this ran.
						if (mAdView == null) return;
						mAdView.setEnabled(true);
						mAdView.setVisibility(View.VISIBLE);
					}
				});
	        } catch (Exception e) {
	        	Log.d(TAG,"error: "+ e.getMessage());
	        }
		}
	}
	
	public void hideBanner() {	
		// With ads removed at launch there is no banner to hide.
		if (adRemoved) {
			return;
		}
        try {
        	mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// onDestroy may have released the banner before this ran.
					if (mAdView == null) return;
					mAdView.setEnabled(false);
					mAdView.setVisibility(View.INVISIBLE);
				}
			});
        } catch (Exception e) {
        	Log.d(TAG,"error: " + e.getMessage());
        }
	}
	
	public void removeAd() {
		// Must come before adRemoved is set, because hideBanner returns early once the flag is
		// true.
		hideBanner();
		
		admobRemoved();
        
		this.adRemoved = true;
        // Persisting the flag makes the next init skip creating any ad objects.
        PreferenceHelper.saveKeyValueToPreference(mainActivity.getBaseContext(), KEY_ADREMOVED, ModuleConstant.TRUE);
        Log.d(TAG,"ad removed: " + adRemoved);
	}
	
	private void loadFullAd() {
		try {
			// The listed test device and the emulator receive test ads rather than live ones.
			AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice("015d8bed0b3ffa13")
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();
		    mInterstitialAd.loadAd(adRequest);
		} catch (Exception e) {
			Log.d(TAG,"init ad error: "+ e.getMessage());
		}
	}
	
	private void loadBannerAd() {
		try {
			AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice("015d8bed0b3ffa13")
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .build();
			mAdView.loadAd(adRequest);
		} catch (Exception e) {
			Log.d(TAG,"init ad error: "+ e.getMessage());
		}
	}
	
	/**
	 * for C++
	 */
	public static boolean isAdmoduleRemoved() {
		// Uses the singleton directly; it is null until sharedInstance has been called.
		return instance.isAdRemoved();
	}
	
	public static void loadFullAdmob() {
		instance.showFullAd();
	}
	
	public static void showBannerAdmob() {
		instance.showBanner();
	}
	
	public static void hideBannerAdmob() {
		instance.hideBanner();
	}
}
