// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.config): kit settings passed to TUIKit.init.
package com.tencent.qcloud.tim.uikit.config;

public class TUIKitConfigs {
    private static final TUIKitConfigs CONFIGS = new TUIKitConfigs();

    public static TUIKitConfigs getConfigs() {
        return CONFIGS;
    }
}
