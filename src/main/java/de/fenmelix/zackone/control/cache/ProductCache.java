/*
 * Process-wide map from zid to a product and the time it was stored; get ignores age, and put only
 * replaces an entry older than ten minutes.
 */
package de.fenmelix.zackone.control.cache;

import de.fenmelix.zackone.beans.ZackProduct;

import java.util.Date;
import java.util.HashMap;

public class ProductCache {

	
	private static class CacheWrapper {
		
		private ZackProduct product;
		private long cacheTime;
		
		public CacheWrapper(ZackProduct prod) {
			product=prod;
			cacheTime = new Date().getTime();
		}

	}
	
    private static final HashMap<String, CacheWrapper> CACHE = new HashMap<>();


    public static ZackProduct get(String zid) {
    	CacheWrapper cw = CACHE.get(zid);
        return cw!=null ? cw.product : null;
    }

    public static void put(ZackProduct product) {
    	
    	CacheWrapper cw=CACHE.get(product.getZid());
    	// 10 * 60 * 1000 = 600000 ms; a put within that window is dropped, so the first stored
    	// product stays.
    	if((cw == null) || (new Date().getTime() - cw.cacheTime > 10 * 60 * 1000)) {
    		CACHE.remove(product.getZid());
    		if(product != null) {
    			CACHE.put(product.getZid(), new CacheWrapper(product));
    		}
    	}
    }
    
    public static void flush() {
    	CACHE.clear();
    }
    

}
