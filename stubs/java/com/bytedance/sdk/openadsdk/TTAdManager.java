// Stand-in for the ByteDance ad SDK's TTAdManager (no registry serves the SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
