/*
 * Holds one order's ids, payload and payment page link. The constructor sets them once, there are
 * no setters, and they are only read afterwards.
 */
package mobi.zendanix.integrate.account;

/**
 * SDK 服务端生成的订单
 */
public class PayOrder {
    private String orderId;
    private String productId;
    private String developerPayload;
    /** 第三方支付（Payssion）的支付页面 */
    private String payUrl;

    /**
     * Stores each argument as given, nulls included, with no checks.
     */
    public PayOrder(String orderId, String productId, String developerPayload, String payUrl) {
        this.orderId = orderId;
        this.productId = productId;
        this.developerPayload = developerPayload;
        this.payUrl = payUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
