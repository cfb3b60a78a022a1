// Stand-in for the ByteDance ad SDK's TTAdConstant (no registry serves the SDK): the network state constant callers use.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int NETWORK_STATE_WIFI = 4;
}
