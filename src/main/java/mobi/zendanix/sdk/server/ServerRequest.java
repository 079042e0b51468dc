/*
 * Holds one server call: the target URL, the request parameters and the ServerResponse subclass
 * that the reply is expected to be read as.
 */
package mobi.zendanix.sdk.server;

import java.util.Map;

import mobi.zendanix.sdk.Keep;

@Keep
public class ServerRequest {
	private String url;
	/**
	 * Typed as Object because the constructor takes any value, while the setters store either a
	 * String or a Map. Callers of getParams have to check which one they got.
	 */
	private Object params;
	private Class<? extends ServerResponse> responseClass;
	
	public ServerRequest(String url, Object params, Class<? extends ServerResponse> responseClass) {
		super();
		this.url = url;
		this.params = params;
		this.responseClass = responseClass;
	}
	
	public Class<? extends ServerResponse> getResponseClass() {
		return responseClass;
	}
	
	public Object getParams() {
		return params;
	}
	
	public void setResponseClass(Class<? extends ServerResponse> responseClass) {
		this.responseClass = responseClass;
	}
	
	/**
	 * Overloads exist for String and Map, so a parameter object of another type can only be set
	 * through the constructor.
	 */
	public void setParams(String params) {
		this.params = params;
	}
	
	public void setParams(Map<String, Object> params){
		this.params = params;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		// Uses the params object's own toString, so a Map prints its entries.
		return "ServerRequest{" +
				"url='" + url + '\'' +
				", params=" + params +
				", responseClass=" + responseClass +
				'}';
	}
}
