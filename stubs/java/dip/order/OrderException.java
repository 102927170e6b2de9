// Stand-in for jDip's dip.order.OrderException.
package dip.order;

public class OrderException extends Exception {
    public OrderException(String message) {
        super(message);
    }
}
