package mobi.zendanix.sdk.server;

import mobi.zendanix.sdk.Keep;
import mobi.zendanix.sdk.json.JSONField;

/**
 * Base of the SDK server's answers: code 0 is success, otherwise message says why.
 */
@Keep
public class ServerResponse {
	@JSONField("code")
	protected int code;
	@JSONField("message")
	protected String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		return code == 0;
	}
}
