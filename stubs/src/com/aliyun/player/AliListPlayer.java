// Stand-in for the Aliyun player SDK (not served here): the list player. The app only creates one
// (VideoTestActivity), so it plays like AliPlayer and adds nothing.
package com.aliyun.player;

public class AliListPlayer extends AliPlayer {
    AliListPlayer() {
    }
}
