/*
 * Singleton factory that picks an interstitial adapter for a position. createApi looks up the
 * position's platform data, maps its name to an adapter class name and asks the inherited
 * newApiInstance to build it as an InterstitialApi. The result is null whenever no adapter can be
 * made.
 */
package com.elvatix.adunion.interstitial;

import com.elvatix.adunion.ads.base.AbstractAdManager;
import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;
import com.elvatix.adunion.interstitial.platform.ByteDanceInterstitialAdapter;
import com.elvatix.adunion.interstitial.platform.GdtInterstitialAdapter;
import com.elvatix.adunion.interstitial.platform.MintegralInterstitialAdapter;
import com.elvatix.adunion.interstitial.platform.MobgiInterstitialAdapter;
import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.adunion.core.data.PlatformDataStore;
import com.elvatix.library.util.LogUtils;
import com.elvatix.library.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class InterstitialManager extends AbstractAdManager<InterstitialApi> {

    private static final String TAG = InterstitialManager.class.getSimpleName();

    /**
     * Keys are platform names as stored in PlatformData.name; a name with no entry, such as "4",
     * gives a null class name.
     */
    private static Map<String, String> adapterClassNames = new HashMap<>();

    static {
        adapterClassNames.put("1", GdtInterstitialAdapter.class.getName());
        adapterClassNames.put("2", MobgiInterstitialAdapter.class.getName());
        adapterClassNames.put("3", MintegralInterstitialAdapter.class.getName());
        adapterClassNames.put("5", ByteDanceInterstitialAdapter.class.getName());
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, under the JVM's
     * class-initialization guarantee.
     */
    private static class InstanceHolder {
        public static final InterstitialManager INSTANCE = new InterstitialManager();
    }

    private InterstitialManager() {
    }

    public static InterstitialManager getInstance() {
        return InterstitialManager.InstanceHolder.INSTANCE;
    }

    @Override
    public InterstitialApi createApi(String positionId) {
        InterstitialApi api = null;

        // Empty position ids and positions without platform data skip creation and return null.
        if (!StringUtils.isEmpty(positionId) && getPlatformData(positionId) != null) {

            PlatformData platformData = getPlatformData(positionId);

            try {
                api = newApiInstance(positionId, adapterClassNames.get(platformData.name), InterstitialApi.class);
                LogUtils.e(TAG, "interstitial instantiate success");
            } catch (Exception e) {
                LogUtils.e(TAG, "interstitial instantiate failed," + e.getMessage());
            }
        }
        return api;
    }

    @Override
    protected PlatformData getPlatformData(String positionId) {
        // Looks up by the fixed key "3", the same value every adapter passes to AdStat.
        return PlatformDataStore.getPlatformData("3", positionId);
    }
}
