/*
 * Checks JSONMapperFactory mappers on round trips and edge cases. An object with a nested Item and
 * a list of Items comes back whole from its own JSON. A raw map with Integer keys is written with
 * each key as its string. A list whose JSON holds a non-object element maps to null rather than to
 * a partly filled list.
 */
package mobi.zendanix.sdk.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mappers that the SDK's server requests and answers go through. */
@RunWith(RobolectricTestRunner.class)
public class JSONMapperTest {

    public static class Item {
        @JSONField("id") String id;
    }

    public static class Box {
        @JSONField("item") Item item;
        /**
         * Initialised so the test can add to it; the round trip must rebuild it from the items
         * array.
         */
        @JSONField("items") List<Item> items = new ArrayList<Item>();
    }

    /**
     * A concrete subclass keeps Item as its generic superclass's argument, which a plain
     * ArrayList<Item> class literal loses to erasure.
     */
    public static class Items extends ArrayList<Item> {
    }

    private final JSONMapperFactory factory = JSONMapperFactory.getInstance();

    @Test
    public void nestedObjectAndListComeBackFromTheirJson() {
        Box box = new Box();
        box.item = item("a");
        box.items.add(item("b"));

        Box back = factory.getMapper(Box.class).getObject(factory.getMapper(Box.class).getJson(box));
        assertEquals("a", back.item.id);
        assertEquals(1, back.items.size());
        assertEquals("b", back.items.get(0).id);
    }

    @Test
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void mapWithNumberKeysKeepsEveryEntry() throws Exception {
        Map map = new HashMap();
        map.put(1, "one");
        map.put(2, item("c"));

        // Keys 1 and 2 become the JSON names "1" and "2", and the Item value is written as a
        // nested object.
        JSONObject json = new JSONObject(factory.getMapper(HashMap.class).getJson((HashMap) map));
        assertEquals("one", json.getString("1"));
        assertEquals("c", json.getJSONObject("2").getString("id"));
    }

    @Test
    public void listWithAnElementThatIsNotAnObjectGivesNoHalfList() {
        assertNull(factory.getMapper(Items.class).getObject("[{\"id\":\"a\"},5]"));
    }

    private static Item item(String id) {
        Item item = new Item();
        item.id = id;
        return item;
    }
}
