// Stand-in for the channel SDK, which no registry serves: only what the plug-in calls.
package com.kyzh.sdk2.listener;

public interface PayListener {
    void success(String msg);

    void error(String msg);
}
