// Stand-in for NetEase UniSDK's game-facing interface.
package com.netease.ntunisdk.base;

public interface GamerInterface {
    String getPropStr(String key);
}
