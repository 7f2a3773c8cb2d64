/*
 * Holds one order through fluent setters filled by the caller. Only the order id, name and amount
 * can be read back, while toString shows all six fields.
 */
package cn.dallevan.channel.official.bean;

/**
 * The order the channel bills: amount in cents.
 */
public class Product {
    private String orderID;
    private String productID;
    private String productName;
    private String productDescribe;
    private String callbackURL;
    /**
     * A float holds every whole cent count exactly only up to 16,777,216.
     */
    private float amount;

    /**
     * Returns this so setters chain, e.g. new Product().setOrderID(id).setAmount(600f).
     */
    public Product setOrderID(String orderID) {
        this.orderID = orderID;
        return this;
    }

    public Product setProductID(String productID) {
        this.productID = productID;
        return this;
    }

    public Product setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Product setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
        return this;
    }

    public Product setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
        return this;
    }

    public Product setAmount(float amount) {
        this.amount = amount;
        return this;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductName() {
        return productName;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Unset strings print as null, and an unset amount prints as 0.0.
     */
    @Override
    public String toString() {
        return "Product{orderID=" + orderID + ", productID=" + productID + ", productName=" + productName
                + ", productDescribe=" + productDescribe + ", callbackURL=" + callbackURL + ", amount=" + amount + "}";
    }
}
