// Stand-in for the Facebook Sharer: the share result.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
