/*
 * Converts Map instances to JSON object text and back. getJson writes java.lang values directly
 * and nests other values as the JSON object produced by the factory's mapper. getObject
 * instantiates the prototype class and copies each top-level key with its raw parsed value.
 * Failures print a stack trace and return null.
 */
package mobi.zendanix.sdk.json;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MapMapper<E extends Map> implements JSONMapper<E> {

	private JSONMapperFactory factory;
	private Class<E> protoTypeClass;
	
	public MapMapper(JSONMapperFactory factory, Class<E> prototypeClass) {
		this.factory = factory;
		this.protoTypeClass = prototypeClass;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public String getJson(E t) {
		if(t == null){
			return null;
		}
		
		if (t instanceof Map<?,?>){

			try {
				// The loop puts every entry: java.lang values as they are, others as their mapped
				// JSON. Keys are turned into text with String.valueOf.
				JSONObject json = new JSONObject();
				Map<?, ?> map = t;
				for(Object obj : map.keySet()){
					String key = String.valueOf(obj);
					Object value = map.get(obj);
					if(value == null || value.getClass().getPackage().getName().equals("java.lang")){
						json.put(key, value);
					}else{
						JSONMapper myMapper = factory.getMapper(value.getClass());
						// The mapped text of a non-java.lang value must be a JSON object, or the
						// call throws and returns null.
						json.put(key, new JSONObject(myMapper.getJson(value)));
					}
				}
				return json.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		else{
			return null;
		}
		
	}

	@Override
	@SuppressWarnings("unchecked")
	public E getObject(String json) {
		if(json == null){
			return null;
		}
		
		E t = null;
		try {
			// The prototype must be a concrete map with a no-arg constructor, such as HashMap. An
			// interface like Map makes newInstance throw, so the call returns null.
			t = protoTypeClass.newInstance();
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();			
			while(keys.hasNext()){
				// Values are not mapped back: nested content stays as JSONObject or JSONArray, and
				// all keys are Strings.
				String key = keys.next();
				((Map<Object, Object>)t).put(key, object.opt(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return t;
	}

}
