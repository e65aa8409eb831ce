// Stand-in for the channel SDK, which no registry serves: only what the plug-in calls.
package com.kyzh.sdk2.listener;

public interface AccountListener {
    void success(String token, String uid);

    void error(String msg);
}
