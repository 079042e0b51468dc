/*
 * Converts objects of type E to JSON text and back.
 */
package mobi.zendanix.sdk.json;

public interface JSONMapper<E> {
	String getJson(E object);

	E getObject(String json);
}
