package copy.google.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Thin adapter over Gson with only the calls the project makes.
 */
public class JSON {
    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
