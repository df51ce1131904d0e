/*
 * Shares one configured Jackson ObjectMapper, which can be used from many threads once it is set
 * up. Only readValue lets parse errors through. The other readers catch IOException and
 * RuntimeException and return null, and toJson returns "" when writing fails.
 */
package app.shader.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Collection;

/**
 * JSON over Jackson. Unknown fields are ignored. readValue throws on bad input; the others give
 * null (toJson gives "").
 */
public class JsonUtils {
    /**
     * With FAIL_ON_UNKNOWN_PROPERTIES off, JSON fields that the target class lacks are skipped.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T readValue(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return readValue(json, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** A collection of elementType, e.g. fromJson(json, ArrayList.class, Long.class). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T fromJson(String json, Class<? extends Collection> collectionType, Class<?> elementType) {
        try {
            // The constructed type makes elements bind as elementType. For example, "[1,2]" read
            // as ArrayList of Long gives Longs instead of the Integers an untyped list would hold.
            return (T) mapper.readValue(json, mapper.getTypeFactory().constructCollectionType(collectionType, elementType));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A TypeReference subclass keeps the full generic type, such as Map<String, List<Integer>>,
     * for binding.
     */
    public static <T> T parse(String json, TypeReference<T> type) {
        try {
            return mapper.readValue(json, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        try {
            // Writing errors arrive as JsonProcessingException, a subclass of IOException.
            return mapper.writeValueAsString(value);
        } catch (IOException e) {
            return "";
        }
    }
}
