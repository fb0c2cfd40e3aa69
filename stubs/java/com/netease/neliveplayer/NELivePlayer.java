// Stand-in for the NetEase live player SDK (com.netease.neliveplayer, not served by any registry): the
// player handed to the app's callbacks; the app's own controller supplies position and duration.
package com.netease.neliveplayer;

public abstract class NELivePlayer {
    public abstract long getCurrentPosition();

    public abstract long getDuration();
}
