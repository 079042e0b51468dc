package mobi.zendanix.sdk.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the mapper for a class: ListMapper for lists, MapMapper for maps, AnnotatedMapper
 * otherwise. Mappers are made once per class.
 */
public class JSONMapperFactory {

	private static JSONMapperFactory instance;
	private Map<Class<?>, JSONMapper<?>> mappers = new HashMap<Class<?>, JSONMapper<?>>();

	public static synchronized JSONMapperFactory getInstance() {
		if (instance == null) {
			instance = new JSONMapperFactory();
		}
		return instance;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public synchronized <E> JSONMapper<E> getMapper(Class<E> cls) {
		JSONMapper<?> mapper = mappers.get(cls);
		if (mapper == null) {
			if (List.class.isAssignableFrom(cls)) {
				mapper = new ListMapper(this, cls);
			} else if (Map.class.isAssignableFrom(cls)) {
				mapper = new MapMapper(this, cls);
			} else {
				mapper = new AnnotatedMapper<E>(this, cls);
			}
			mappers.put(cls, mapper);
		}
		return (JSONMapper<E>) mapper;
	}
}
