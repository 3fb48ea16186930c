/*
 * Holds the current product for the whole app behind a per-instance mutex. setCurrentDeal also
 * records the time of the change, which getTimeStamp returns. currentDeal is static and starts as
 * an empty ZackProduct, so reads before the first set are non-null. The instance itself stays null
 * until createInstance runs.
 */
package de.fenmelix.zackone.application;

import android.content.Context;

import de.fenmelix.zackone.beans.ZackProduct;

import java.util.concurrent.atomic.AtomicLong;

public class ZackDeal {

    // Enthält singleton
    private static ZackDeal instance;

    private static ZackProduct currentDeal = new ZackProduct();

    private AtomicLong lastInitTime = new AtomicLong(0);

    // Eventuell durch ReentrantLock ersetzen ?
    private final Object mutex = new Object();

    private Context context;

    private ZackDeal() {
    }

    private ZackDeal(Context context) {
        this.context = context;
    }

    public ZackProduct getCurrentDeal() {
        synchronized (mutex) {
            return currentDeal;
        }
    }

    public void setCurrentDeal(ZackProduct product) {
        synchronized (mutex) {
            // Epoch milliseconds of the last set; it stays 0 if no deal has been set.
            lastInitTime.set(System.currentTimeMillis());
            currentDeal = product;
        }
    }

    /**
     * Only the first call creates the instance, holding the application context; later calls
     * return it as is.
     */
    public static ZackDeal createInstance(ZackOneApp context) {
        if (instance == null) {
            instance = new ZackDeal(context.getApplicationContext());
        }
        return instance;
    }

    public static ZackDeal getInstance() {
        return instance;
    }

    public long getTimeStamp() {
        return lastInitTime.get();
    }
}
