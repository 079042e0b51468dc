/*
 * Mutable holder for one payment request. It is filled through setters and read back through
 * getters, with no checks or conversion. Unset fields keep Java defaults: 0 for gameServerId and
 * currency, 0.0f for totalFee, and null for the strings. The currency is held as an int code, not
 * as a currency name.
 */
package mobi.zendanix.integrate.game;

/**
 * 一次支付的参数；channelOrderId 是渠道（Google Play）的商品 id
 */
public class PayInfo {
    private int gameServerId;
    private String cpOrderId;
    private float totalFee;
    private int currency;
    private String coinName;
    private String userId;
    private String channelOrderId;

    public int getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(int gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public float getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(float totalFee) {
        this.totalFee = totalFee;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }
}
