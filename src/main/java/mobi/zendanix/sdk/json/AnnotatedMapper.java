/*
 * Converts objects to and from JSON object text by reflection over the fields marked with
 * JSONField, which are gathered once in the constructor from the class and each of its
 * superclasses. getJson writes every gathered field under its key and hands values outside
 * java.lang to the mapper that the shared factory returns for their runtime class. getObject
 * creates a fresh instance through the no-arg constructor and fills each field according to its
 * declared type. On null input, or when any reflective or parse step throws, both methods print
 * the stack trace and return null.
 */
package mobi.zendanix.sdk.json;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps a class to and from a JSON object using only fields marked with JSONField. The
 * annotation value is the JSON key.
 */
public class AnnotatedMapper<E> implements JSONMapper<E> {

	private JSONMapperFactory factory;
	private Class<E> protoTypeClass;
	/**
	 * Maps each JSON key to its field. The walk goes from subclass to superclass, so if two
	 * classes use the same key, the superclass field replaces the subclass one.
	 */
	private Map<String, Field> fieldMap;
	
	public AnnotatedMapper(JSONMapperFactory factory, Class<E> prototypeClass) {
		this.factory = factory;
		this.protoTypeClass = prototypeClass;
		fieldMap = new HashMap<String, Field>();
		
		// The loop stops at Object, so fields of every class in the chain except Object are
		// collected.
		while(!prototypeClass.equals(Object.class)){
			Field[] fields = prototypeClass.getDeclaredFields();
			for(Field field : fields){
				JSONField jsonField = field.getAnnotation(JSONField.class);
				if(jsonField == null){
					continue;
				}
				String jsonName = jsonField.value();
				fieldMap.put(jsonName, field);	
			}
			prototypeClass = (Class<E>) prototypeClass.getSuperclass();
		}	
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public String getJson(E t) {
		if(t == null){
			return null;
		}
		
		// A JSONString supplies its own text, and the field walk is skipped.
		if (t instanceof JSONString){
			return ((JSONString)t).toJSON();
		}
		else{
			try {
				JSONObject json = new JSONObject();
				for(String key : fieldMap.keySet()){
					Field field = fieldMap.get(key);
					// Needed so that private fields can be read and written.
					field.setAccessible(true);
					Object value = field.get(t);
					// Nested objects, lists and maps go in as their mapped JSON, as in ListMapper.
					if(value != null && !value.getClass().getPackage().getName().equals("java.lang")){
						JSONMapper myMapper = factory.getMapper(value.getClass());
						// The mapped text is parsed back into a value so that it is nested as a
						// JSON object or array rather than as a quoted string.
						value = new JSONTokener(myMapper.getJson(value)).nextValue();
					}
					json.put(key, value);
				}
				return json.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			
		}
	}

	@Override
	public E getObject(String json) {
		if(json == null){
			return null;
		}
		
		try {
			E t = protoTypeClass.newInstance();
			
			JSONObject object = new JSONObject(json);
			for(String key : fieldMap.keySet()){
				Field field = fieldMap.get(key);
				field.setAccessible(true);
				
				Object fieldValue = null;
				
				// Missing keys fall back to "", false or 0, so an absent key overwrites any field
				// initializer with that default.
				if(field.getType() == String.class){
					fieldValue = object.optString(key, "");
				}else if (field.getType() == boolean.class ||
						field.getType() == Boolean.class){
					fieldValue = object.optBoolean(key, false);
				}else if (field.getType() == int.class ||
						field.getType() == Integer.class){
					fieldValue = object.optInt(key, 0);
				}else if (field.getType() == double.class ||
						field.getType() == Double.class){
					fieldValue = object.optDouble(key, 0);
				}else if (field.getType() == long.class ||
						field.getType() == Long.class){
					fieldValue = object.optLong(key, 0);
				}else if (field.getType().equals(List.class)){
					
					JSONArray array = object.optJSONArray(key);
					if(array ==null){
						// A missing key, or a key whose value is not an array, leaves the field at
						// whatever the constructor set.
						continue;
					}
					// The element class comes from the field's declared type argument, for example
					// Item for List<Item>. Each array element must be a JSON object.
					ParameterizedType type = (ParameterizedType)field.getGenericType();
					Type[] typeClasses = type.getActualTypeArguments();
					Class<?> typeClass = (Class<?>) typeClasses[0];
					JSONMapper<?> mapper = JSONMapperFactory.getInstance().getMapper(typeClass);
					List<Object> list = new ArrayList<Object>();
					for(int i = 0; i < array.length(); i++){
						list.add(mapper.getObject(array.getJSONObject(i).toString()));
					}
					field.set(t, list);
					
					continue;
				}
				else{
					// For any other type, the field is left unset when there is no mapper or when
					// the value is not a JSON object.
					JSONMapper<?> mapper = factory.getMapper(field.getType());
					if(mapper == null){
						continue;
					}
					JSONObject jsonValue = object.optJSONObject(key);
					if(jsonValue == null){
						continue;
					}
					fieldValue = mapper.getObject(jsonValue.toString());
				}
				
				field.set(t, fieldValue);
			}	
			return t;			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
