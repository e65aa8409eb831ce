// Stand-in for the channel SDK, which no registry serves: only what the plug-in calls.
package com.kyzh.sdk2.beans;

public class PayBean {
    private String cpOrderId, serverId, amount, charid, extinfo;

    public PayBean setCpOrderId(String v) { cpOrderId = v; return this; }
    public PayBean setServerId(String v) { serverId = v; return this; }
    public PayBean setAmount(String v) { amount = v; return this; }
    public PayBean setCharid(String v) { charid = v; return this; }
    public PayBean setExtinfo(String v) { extinfo = v; return this; }

    @Override
    public String toString() {
        return "cpOrderId=" + cpOrderId + ", serverId=" + serverId + ", amount=" + amount + ", charid=" + charid
                + ", extinfo=" + extinfo;
    }
}
