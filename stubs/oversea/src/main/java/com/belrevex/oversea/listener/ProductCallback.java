// Stand-in for the overseas SDK's store product query callback.
package com.belrevex.oversea.listener;

import java.util.List;

/** Answer of a store product query: the products found, or why the query failed. */
public interface ProductCallback {
    void onProductInfo(List<PayProductInfo> products);

    void onFail(String reason);
}
