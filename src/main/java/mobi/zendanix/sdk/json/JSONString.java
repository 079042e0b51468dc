package mobi.zendanix.sdk.json;

/**
 * Objects that write their own JSON text.
 */
public interface JSONString {
	String toJSON();
}
