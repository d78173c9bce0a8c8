/*
 * Result of a channels request: the list of PayChannel objects and the balance string, which is ""
 * when the answer has no balance.
 */
package com.pellaro.model;

import java.util.List;

public class PayChannelInfo {
    private final List channels;
    private final String platformBalance;

    public PayChannelInfo(List channels, String platformBalance) {
        this.channels = channels;
        this.platformBalance = platformBalance;
    }

    public List getChannels() {
        return channels;
    }

    public String getPlatformBalance() {
        return platformBalance;
    }
}
