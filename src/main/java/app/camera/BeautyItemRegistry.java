/*
 * Builds one fixed table of beauty items when the class loads and looks them up by id. The
 * LinkedHashMap keeps insertion order, so iterating items follows the add calls, not the ids.
 */
package app.camera;

import com.prilaren.pelnovia.entity.BeautyItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The beauty controls by id, in the order the beauty panel lists them.
 */
public class BeautyItemRegistry {
    public static final BeautyItemRegistry instance = new BeautyItemRegistry();
    public static final Map<Integer, BeautyItem> items = new LinkedHashMap<>();

    static {
        add(0, "smooth");
        add(14, "skin");
        add(17, "brighten");
        add(2, "eyebag");
        add(3, "nasolabial");
        add(1, "teeth");
        add(11, "lips");
        add(9, "highlight");
        add(7, "matte");
        add(6, "texture");
        add(13, "tuning");
    }

    private static void add(int id, String innerName) {
        // Each item is built with false as its third argument. A repeated id would replace the
        // earlier item but keep that item's place in the order.
        items.put(id, new BeautyItem(id, innerName, false));
    }

    /** Null for an id that is not a beauty control. */
    public static BeautyItem findById(int id) {
        return items.get(id);
    }
}
