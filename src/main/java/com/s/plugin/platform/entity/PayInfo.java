/*
 * Keeps only the order id from the game's pay data; if the key is absent, the id is null.
 */
package com.s.plugin.platform.entity;

import java.util.Map;

public final class PayInfo {
    public final String orderId;

    public PayInfo(Map<String, String> data) {
        orderId = data.get("orderId");
    }
}
