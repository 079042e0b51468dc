/*
 * Pairs a response code with a message. Only code 0 counts as success, and every other code, from
 * Play or from the helper, is a failure.
 */
package mobi.zendanix.integrate.integration.pay.iab;

/**
 * 谷歌支付操作的结果：响应码和信息
 */
public class IabResult {
    private int response;
    private String message;

    public IabResult(int response, String message) {
        this.response = response;
        // 失败的结果带上响应码的说明，例如 " (response: 7:Item Already Owned)"
        this.message = response == IabHelper.BILLING_RESPONSE_RESULT_OK ? message
                : message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Negative helper codes and Play codes such as 1 (user canceled) are all failures here.
     */
    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
