// Stand-in for the C++ game's side of the modules' native callbacks. Robolectric shadows (listed in
// robolectric.properties) receive them in place of the game's JNI functions and record each call
// that arrived, as "name" or "name(argument)".
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import vn.mivomex.module.AdmobModule;
import vn.mivomex.module.FacebookModule;
import vn.mivomex.module.IAPModule;

public class NativeGame {
    public static final List<String> calls = new ArrayList<>();

    @Implements(AdmobModule.class)
    public static class Admob {
        @Implementation
        protected static void admobRemoved() {
            calls.add("admobRemoved");
        }
    }

    @Implements(FacebookModule.class)
    public static class Facebook {
        @Implementation
        protected static void facebookLoggedIn() {
            calls.add("facebookLoggedIn");
        }
    }

    @Implements(IAPModule.class)
    public static class Billing {
        @Implementation
        protected static void purchaseSuccessed(int itemPurchase) {
            calls.add("purchaseSuccessed(" + itemPurchase + ")");
        }
    }
}
