// Stand-in for an ad SDK's holder in the ad module: it holds no ad.
package com.quamevan.player.ad.yungao;

public class YunGHolder {
}
