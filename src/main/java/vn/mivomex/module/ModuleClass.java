package vn.mivomex.module;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 *  Base module for all in game module
 */

public abstract class ModuleClass {
    protected final String TAG = this.getClass().getName();
    protected Activity mainActivity;
    protected SharedPreferences preferences = null;

    /**
     * Module init function
     */
    public void init(Activity activity){
        mainActivity = activity;
        preferences = mainActivity.getPreferences(Activity.MODE_PRIVATE);
    }

}
