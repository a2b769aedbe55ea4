// Stand-in for the ad module's manager: it keeps the ad holders and the id mapping, and shows no ads.
package com.quamevan.player.common.ad.util;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    public static final Map<String, Object> adMap = new HashMap<>();
    private static AdConstants adConstants;

    public interface AdConstants {
        String getAdId(String constantsKey);
    }

    public static void setAdConstants(AdConstants constants) {
        adConstants = constants;
    }

    public static AdConstants getAdConstants() {
        return adConstants;
    }

    public static void initAdState() {
    }
}
