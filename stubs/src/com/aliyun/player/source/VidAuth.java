// Stand-in for the Aliyun player SDK (not served here): a source given by video id and play auth,
// with the qualities asked for. The app builds it for its own download manager.
package com.aliyun.player.source;

import java.util.List;

public class VidAuth {
    private String vid;
    private String playAuth;
    private List<Definition> definition;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public List<Definition> getDefinition() {
        return definition;
    }

    public void setDefinition(List<Definition> definition) {
        this.definition = definition;
    }
}
