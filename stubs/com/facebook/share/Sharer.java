// Stand-in for the Facebook SDK's sharer (not usable here): only its result type.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
