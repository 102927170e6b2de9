// Stand-in for jDip's dip.order.result.OrderResult: an order that the server gave a result.
package dip.order.result;

import dip.order.Order;

public class OrderResult {
    private final Order order;

    public OrderResult(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
