// Stand-in for the ad union service's position store, filled by AdUnionSDK.init from its config.
package com.elvatix.adunion.core.data;

import java.util.HashMap;
import java.util.Map;

public class PlatformDataStore {
    private static final Map<String, PlatformData> sPositions = new HashMap<>();

    public static PlatformData getPlatformData(String type, String positionId) {
        return sPositions.get(type + "/" + positionId);
    }

    public static void put(String type, String positionId, PlatformData data) {
        sPositions.put(type + "/" + positionId, data);
    }

    public static void clear() {
        sPositions.clear();
    }
}
