// Stand-in for ijkplayer's video view (tv.danmaku.ijk.media.player.widget.IjkVideoView): only its debug switch.
package tv.danmaku.ijk.media.player.widget;

public class IjkVideoView {
    public static boolean isDebug;
}
