package android.core.compat.app;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    private int calculateCacheSize() {
        // getMemoryClass() is in MB. A class of 256 gives 268,435,456 bytes, which then yields 32
        // MB from the final divide by 8.
        int totalCache = Math.min(activityManager.getMemoryClass() * 1024 * 1024, Integer.MAX_VALUE);
        int minCache = 32 * 1024 * 1024;//32M

        // Under 32 MB the cache is 4 MB and under 64 MB it is 6 MB. API 23 and below get 8 MB.
        // Otherwise the cache is one eighth of the memory class.
        if (totalCache < minCache) {
            return 4 * 1024 * 1024; // 4m
        }
        if (totalCache < 64 * 1024 * 1024) {
            return 6 * 1024 * 1024; // 6m
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return 8 * 1024 * 1024; // 8m
        }
        return totalCache / 8;
    }

    @Override
    public MemoryCacheParams get() {
        // API 23 and below allow only one cached entry of at most 1 MB. Newer versions allow 256
        // entries with no per-entry size limit.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return new MemoryCacheParams(
                    calculateCacheSize(),/*Memory Cache Size in bytes*/
                    1,/*Max Cache Entries*/
                    2 * 1024 * 1024,/*MaxEvictionQueueSize in*/
                    1, /*MaxEvictionQueue Entries*/
                    1 * 1024 * 1024 /*Max Cache Entry Size*/
            );
        }
        return new MemoryCacheParams(
                calculateCacheSize(), /*Memory Cache Size in bytes*/
                256, /*Max Cache Entries*/
                Integer.MAX_VALUE, /*MaxEvictionQueueSize in*/
                Integer.MAX_VALUE, /*MaxEvictionQueue Entries*/
                Integer.MAX_VALUE/*Max Cache Entry Size*/
        );
    }
}
