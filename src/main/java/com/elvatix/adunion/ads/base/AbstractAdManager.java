/*
 * Subclasses resolve a position's PlatformData and the adapter class name, then call
 * newApiInstance to build the adapter by reflection.
 */
package com.elvatix.adunion.ads.base;

import com.elvatix.adunion.core.data.PlatformData;
import com.elvatix.library.util.StringUtils;

/**
 * Base of the ad type managers: each one maps a position to its platform data and instantiates the
 * platform's adapter by class name.
 */
public abstract class AbstractAdManager<T> {

    /**
     * Returns the adapter for the position, or null when the position or its platform has none.
     */
    public abstract T createApi(String positionId);

    protected abstract PlatformData getPlatformData(String positionId);

    /**
     * Instantiates the adapter class through its no-argument constructor; a missing class name
     * (a platform with no adapter) is thrown as ClassNotFoundException.
     */
    protected T newApiInstance(String positionId, String className, Class<T> apiClass) throws Exception {
        if (StringUtils.isEmpty(className)) {
            throw new ClassNotFoundException("no adapter for position " + positionId);
        }
        // The adapter needs a public no-argument constructor or newInstance throws. A class that
        // is not a T fails apiClass.cast with ClassCastException.
        return apiClass.cast(Class.forName(className).newInstance());
    }
}
