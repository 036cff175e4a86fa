/*
 * Holds an in-memory catalog of purchasable products and answers whether each one is unlocked.
 * init must run before any query that touches preferences. It stores the context, merges five
 * built-in items by id, then restores their unlocked flags from a preference file. Queries look
 * items up by id or by numeric type, and a debug unlock-all switch makes every unlock check return
 * true. Type 7 acts as a catch-all, because isAvailable accepts it for any requested type.
 */
package app.product;

import android.content.Context;
import android.content.SharedPreferences;

import com.ko.android.debug.DebugConfig;
import com.ko.android.debug.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProductManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ProductManager INSTANCE = new ProductManager();
    /**
     * Set only by init, and loadPurchaseState dereferences it, so init must come first.
     */
    private Context appContext;
    /**
     * Ordered list of ProductItem; positions matter because saved state is keyed by index.
     */
    private List products = new ArrayList();

    public interface Listener {
    }

    public class ProductItem {
        private String currency;
        private String id;
        private String price;
        private String title;
        /**
         * Numeric category matched by getProductId; hasPaidProduct skips type 0, and in
         * isAvailable type 7 covers every type.
         */
        private int type;
        private boolean unlocked;

        public ProductItem(String id, String title, String price, String currency, boolean unlocked, int type) {
            this.id = id;
            this.title = title;
            this.price = price;
            this.currency = currency;
            this.unlocked = unlocked;
            this.type = type;
        }

        static int getTypeOf(ProductItem productItem) {
            return productItem.type;
        }

        static String getIdOf(ProductItem productItem) {
            return productItem.id;
        }

        static boolean checkUnlocked(ProductItem productItem) {
            return productItem.unlocked;
        }

        static String getCurrency(ProductItem productItem) {
            return productItem.currency;
        }

        static String getPrice(ProductItem productItem) {
            return productItem.price;
        }

        static String getTitle(ProductItem productItem) {
            return productItem.title;
        }

        static void setUnlocked(ProductItem productItem, boolean value) {
            productItem.unlocked = value;
        }

        static void setCurrency(ProductItem productItem, String value) {
            productItem.currency = value;
        }

        static void setPrice(ProductItem productItem, String value) {
            productItem.price = value;
        }

        static void setTitle(ProductItem productItem, String value) {
            productItem.title = value;
        }

        public int getType() {
            return this.type;
        }

        public String getId() {
            return this.id;
        }

        public boolean isUnlocked() {
            return this.unlocked;
        }
    }

    private ProductManager() {
    }

    public static ProductManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list itself, so any change a caller makes alters every later lookup.
     */
    public List getProducts() {
        return this.products;
    }

    /**
     * Returns the id of the first item with this type, or null when none matches, for example type
     * 5 after init.
     */
    public String getProductId(int productType) {
        for (int i = 0; i < this.products.size(); i++) {
            if (((ProductItem) this.products.get(i)).getType() == productType) {
                return ((ProductItem) this.products.get(i)).getId();
            }
        }
        return null;
    }

    /**
     * A null or empty id returns null without scanning; otherwise the first item with an equal id
     * wins.
     */
    public ProductItem findProduct(String productId) {
        if (productId != null && !productId.equals("")) {
            Iterator it = this.products.iterator();
            while (it.hasNext()) {
                ProductItem product = (ProductItem) it.next();
                if (productId.equals(ProductItem.getIdOf(product))) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Keeps one entry per id. An existing item takes the new title, price and currency, but here
     * its unlocked flag can only go from false to true, never back.
     */
    private void mergeProduct(ProductItem item) {
        ProductItem espNewItem = findProduct(ProductItem.getIdOf(item));
        if (espNewItem != null) {
            ProductItem.setTitle(espNewItem, ProductItem.getTitle(item));
            ProductItem.setPrice(espNewItem, ProductItem.getPrice(item));
            ProductItem.setCurrency(espNewItem, ProductItem.getCurrency(item));
            if (!ProductItem.checkUnlocked(espNewItem)) {
                ProductItem.setUnlocked(espNewItem, ProductItem.checkUnlocked(item));
                return;
            }
            return;
        }
        this.products.add(item);
    }

    /**
     * Calling init again leaves the catalog size unchanged, because merging finds each id and
     * updates that item instead of adding a duplicate.
     */
    public void init(Context context) {
        this.appContext = context;
        mergeProduct(new ProductItem("com.or.cet4.vocabulary0", "", "", "", false, 0));
        mergeProduct(new ProductItem("com.or.cet4.vocabulary1", "", "", "", false, 1));
        mergeProduct(new ProductItem("com.or.cet4.vocabulary2", "", "", "", false, 2));
        mergeProduct(new ProductItem("com.or.cet4.vocabulary3", "", "", "", false, 3));
        // Uses type 7 rather than 4, and isAvailable treats this item as unlocking every type.
        mergeProduct(new ProductItem("com.or.cet4.vocabulary4", "", "", "", false, 7));
        loadPurchaseState();
    }

    /**
     * Reads keys by list position. Item i is restored only if "P_i_0" holds its id, and then
     * "P_i_1" sets its flag, which can also clear it. For the fifth item, "P_4_0" must equal
     * "com.or.cet4.vocabulary4".
     */
    private void loadPurchaseState() {
        SharedPreferences pref = this.appContext.getSharedPreferences("ProductManager_Prefs_Name", 0);
        for (int i = 0; i < this.products.size(); i++) {
            ProductItem product = (ProductItem) this.products.get(i);
            if (product.getId().equals(pref.getString("P_" + i + "_0", ""))) {
                ProductItem.setUnlocked(product, pref.getBoolean("P_" + i + "_1", false));
            }
        }
    }

    /**
     * Maps the type to an id first; an unknown type gives a null id, which isProductUnlocked
     * reports as false.
     */
    public boolean isUnlockedById(int productType) {
        return isProductUnlocked(getProductId(productType));
    }

    /**
     * Unlock-all debug mode returns true at once; otherwise an unknown, null or empty id counts as
     * locked.
     */
    public boolean isProductUnlocked(String productId) {
        if (!DebugConfig.isUnlockAll()) {
            Logger.log();
            if (productId != null && !productId.equals("")) {
                Iterator it = this.products.iterator();
                while (it.hasNext()) {
                    ProductItem product = (ProductItem) it.next();
                    if (productId.equals(ProductItem.getIdOf(product))) {
                        return product.isUnlocked();
                    }
                }
            }
            return false;
        }
        return true;
    }

    public boolean hasAnyUnlocked() {
        if (!DebugConfig.isUnlockAll()) {
            Iterator it = this.products.iterator();
            while (it.hasNext()) {
                ProductItem product = (ProductItem) it.next();
                if (ProductItem.checkUnlocked(product)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Like hasAnyUnlocked, but ignores type 0, so only an unlocked item of another type counts.
     */
    public boolean hasPaidProduct() {
        if (!DebugConfig.isUnlockAll()) {
            Logger.log();
            Iterator it = this.products.iterator();
            while (it.hasNext()) {
                ProductItem product = (ProductItem) it.next();
                if (ProductItem.getTypeOf(product) != 0 && ProductItem.checkUnlocked(product)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * For example, asking for type 2 gives true when vocabulary2 or the type 7 item is unlocked.
     */
    public boolean isAvailable(int productType) {
        return isUnlockedById(productType) || isUnlockedById(7);
    }

    public void registerListener(String productId, Listener listener) {
    }
}
