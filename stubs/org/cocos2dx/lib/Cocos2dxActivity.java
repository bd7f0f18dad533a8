// Stand-in for the cocos2d-x engine's activity: a plain Activity. The engine, its GL view and the
// C++ game are not part of this project.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
