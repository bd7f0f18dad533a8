// Stand-in for Play Games (not served by any registry here): only the API that GPGModule's client
// asks for.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;

public final class Games {
    public static final Api API = new Api("Games.API");
}
