/*
 * Converts List instances to JSON array text and back. getJson adds null and java.lang elements as
 * they are and turns all other elements into JSON objects through the factory's mapper. getObject
 * finds the element type from the prototype class's generic superclass and maps each array entry
 * as an object. Failures print a stack trace and return null.
 */
package mobi.zendanix.sdk.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListMapper<E extends List> implements JSONMapper<E> {

	private JSONMapperFactory factory;
	private Class<E> protoTypeClass;
	
	public ListMapper(JSONMapperFactory factory, Class<E> prototypeClass) {
		this.factory = factory;
		this.protoTypeClass = prototypeClass;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public String getJson(E t) {
		if(t == null){
			return null;
		}
		
		if (t instanceof List<?>){

			try {
				JSONArray json = new JSONArray();
				List<?> list = t;
				for(Object obj : list){
					if(obj == null || obj.getClass().getPackage().getName().equals("java.lang")){
						json.put(obj);
					}else{
						JSONMapper myMapper = factory.getMapper(obj.getClass());
						// The element's mapped text must be a JSON object. Otherwise the
						// constructor throws and the whole call returns null.
						json.put(new JSONObject(myMapper.getJson(obj)));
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
			JSONArray array = new JSONArray(json);
			// The element type is read from the direct generic superclass. For example, a
			// prototype declared as extending ArrayList<Item> yields Item.
			ParameterizedType type = (ParameterizedType)protoTypeClass.getGenericSuperclass();
			Type[] typeClasses = type.getActualTypeArguments();
			Class<?> typeClass = (Class<?>) typeClasses[0];
			JSONMapper<?> mapper = factory.getMapper(typeClass);
			t = protoTypeClass.equals(List.class)
					? (E) new ArrayList<Object>()
					: protoTypeClass.newInstance();
			for(int i = 0; i < array.length(); i++){
				// Every array entry must be a JSON object. A primitive entry throws, and the call
				// returns null.
				t.add(mapper.getObject(array.getJSONObject(i).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return t;
	}

}
