// Stand-in for the Aliyun player SDK (not served here): a quality asked of a vid source.
package com.aliyun.player.source;

public enum Definition {
    DEFINITION_AUTO
}
