/*
 * Holds a single current checkout (id, bean and status) in a static field guarded by a static
 * mutex. newInstance replaces that checkout and starts the app's checkout timer, while update
 * changes only the status. The getters return null until newInstance has run.
 */
package de.fenmelix.zackone.application;

import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.beans.CheckoutResponse;

public class Checkout {

    private static final Object mutex = new Object();

    private final CheckoutBean checkoutBean;

    private final String id;

    private CheckoutResponse.Status status;

    private Checkout(String id, CheckoutBean checkoutBean, CheckoutResponse.Status status) {
        this.checkoutBean = checkoutBean;
        this.id = id;
        this.status = status;
    }

    /*
     * Container stuff
     */
    private static Checkout checkout;

    // CreateInstance (Initialisieren)
    public static void newInstance(String id, CheckoutResponse response) {
        synchronized (mutex) {
            checkout = new Checkout(id, response.getCheckout(), response.getStatus());
        }
        // The timer is started after the new checkout is published, because startCheckoutTimer
        // reads its remaining time through getCheckout.
        ZackOneApp.startCheckoutTimer();
    }

    public static void update(CheckoutResponse.Status status) {
        synchronized (mutex) {
            // A status update that arrives before any newInstance is dropped.
            if (checkout != null) {
                checkout.status = status;
            }
        }
    }


    public static CheckoutBean getCheckout() {
        synchronized (mutex) {
            return checkout != null && checkout.checkoutBean != null ? checkout.checkoutBean : null;
        }
    }

    public static String getZid() {
        synchronized (mutex) {
            return checkout != null ? checkout.id : null;
        }
    }

}
