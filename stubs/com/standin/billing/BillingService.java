package com.standin.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app store's billing service (not rebuilt here). It keeps the products the app
 * registers and the purchases owned. A purchase flow always ends unpaid: only a test's own call to
 * recordPurchase adds an owned purchase.
 */
public final class BillingService {

    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static final Map<String, String> PRODUCTS = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();

    private BillingService() {
    }

    public static final class Product {
        public final String id;
        public final String type;

        Product(String id, String type) {
            this.id = id;
            this.type = type;
        }
    }

    public static final class Purchase {
        public final String productId;
        public final String type;
        public final String token;

        Purchase(String productId, String type, String token) {
            this.productId = productId;
            this.type = type;
            this.token = token;
        }
    }

    public static synchronized void registerProducts(List<String> ids, String type) {
        for (String id : ids) {
            PRODUCTS.put(id, type);
        }
    }

    /** Details of the asked products that are registered. */
    public static synchronized List<Product> queryProductDetails(List<String> ids) {
        List<Product> found = new ArrayList<>();
        for (String id : ids) {
            if (PRODUCTS.containsKey(id)) {
                found.add(new Product(id, PRODUCTS.get(id)));
            }
        }
        return found;
    }

    /** The user is never charged here: the flow ends as cancelled. */
    public static int launchPurchase(String productId) {
        return USER_CANCELED;
    }

    public static synchronized List<Purchase> queryPurchases() {
        return new ArrayList<>(OWNED);
    }

    /** For tests only: the user owns the registered product from now on. */
    public static synchronized void recordPurchase(String productId) {
        OWNED.add(new Purchase(productId, PRODUCTS.get(productId), UUID.randomUUID().toString()));
    }
}
