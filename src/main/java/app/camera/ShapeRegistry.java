/*
 * Builds the reshape table once, when the class loads, from the fixed id list. Each id gets a
 * group from its hundreds band, a name, a direction flag and a slot in the shared values array,
 * and size() is the length that array needs.
 */
package app.camera;

import com.prilaren.pelnovia.entity.ShapeItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reshape controls by id. Ids come in bands per shape group: 0-99 shape (group 1), 100s face
 * (2), 200s nose (3), 300s lips (4), 400s eyes (5), 500s eyebrows (6), 600s head (0). The values of
 * all controls sit in one array (InitialParam.defaults, ShapeState.values) in registry order.
 */
public class ShapeRegistry {
    private static final String[] GROUP_NAMES = {"head", "shape", "face", "nose", "lips", "eyes", "eyebrows"};
    private static final int[] IDS = {
            0, 1, 2, 3, 4,
            100, 101, 102, 103, 104, 105, 106, 107, 108, 111,
            200, 201, 202, 206, 207, 208,
            300, 301, 302, 303, 304, 305,
            400, 401, 402, 404, 405, 410, 411,
            500, 501, 502, 503, 504, 506,
            600, 601,
    };
    public static final Map<Integer, ShapeItem> items = new LinkedHashMap<>();
    private static final Map<Integer, Integer> indexes = new LinkedHashMap<>();

    static {
        for (int id : IDS) {
            // For example, 206 gives 206/100+1 = 3, "nose"; 4 gives 1, "shape"; 601 takes the
            // first branch and gives 0, "head". Every id of 600 or more lands in group 0.
            int groupId = id >= 600 ? 0 : id / 100 + 1;
            // indexes.size() before the put is the count so far, so slots run 0, 1, 2… in IDS
            // order: id 0 gets slot 0 and id 100 gets slot 5.
            indexes.put(id, indexes.size());
            items.put(id, new ShapeItem(id, groupId, GROUP_NAMES[groupId] + "_" + id, isBidirectional(id)));
        }
    }

    /** Centred controls: a value below the middle shrinks, above it grows (the head moves either way). */
    private static boolean isBidirectional(int id) {
        return id >= 100;
    }

    public static int size() {
        return IDS.length;
    }

    /** Null for an id that is not a reshape control. */
    public static ShapeItem findById(int id) {
        return items.get(id);
    }

    /** The control's place in the values array, or -1 for an unknown id. */
    public static int indexOf(int id) {
        Integer index = indexes.get(id);
        return index == null ? -1 : index;
    }
}
