/*
 * Converts between json and objects. It prefers a generated mapper class found by name next to the
 * target class and falls back to Gson. Mappers that are found are cached per class in a concurrent
 * map, while a class without one is looked up again on every call. Runtime parse errors are turned
 * into IOException, null input gives null, and a null object serializes to the text null.
 */
package com.garnonia.hyperion.core.hfjson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * json 与对象互转。类旁有生成的 Name$$JsonObjectMapper 时用它；没有时按字段名反射转换。
 * 解析失败抛 IOException。
 */
public class HFJson {

    private static final Map<Class<?>, JsonMapper<?>> MAPPERS = new ConcurrentHashMap<Class<?>, JsonMapper<?>>();
    private static final Gson GSON = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> JsonMapper<T> mapperFor(Class<T> cls) {
        JsonMapper<?> mapper = MAPPERS.get(cls);
        if (mapper == null) {
            try {
                // Loads and initializes, with the target's class loader, a class named after the
                // target plus $$JsonObjectMapper; for example, Manifest leads to
                // Manifest$$JsonObjectMapper.
                Class<?> mc = Class.forName(cls.getName() + "$$JsonObjectMapper", true, cls.getClassLoader());
                mapper = (JsonMapper<?>) mc.newInstance();
                // Two threads may both create a mapper for the same class; the later put replaces
                // the earlier one.
                MAPPERS.put(cls, mapper);
            } catch (Exception e) {
                // Any lookup or instantiation failure means no mapper. Failures are not cached, so
                // the next call tries again.
                return null;
            }
        }
        return (JsonMapper<T>) mapper;
    }

    public static <T> T parse(String json, Class<T> cls) throws IOException {
        if (json == null) {
            return null;
        }
        JsonMapper<T> mapper = mapperFor(cls);
        try {
            // Gson syntax errors and any runtime error from a mapper are reported as IOException,
            // so callers handle one checked type.
            return mapper != null ? mapper.parse(json) : GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    public static <T> T parse(InputStream is, Class<T> cls) throws IOException {
        return parse(readAll(is), cls);
    }

    public static <T> List<T> parseList(String json, Class<T> cls) throws IOException {
        if (json == null) {
            return null;
        }
        JsonMapper<T> mapper = mapperFor(cls);
        try {
            if (mapper != null) {
                return mapper.parseList(json);
            }
            // A parameterized List type is built so that Gson produces elements of cls rather than
            // generic maps.
            Type type = TypeToken.getParameterized(List.class, cls).getType();
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> String serialize(T object) throws IOException {
        if (object == null) {
            return "null";
        }
        // The runtime class is used, so an instance of a subclass looks for the subclass's own
        // mapper.
        JsonMapper<T> mapper = mapperFor((Class<T>) object.getClass());
        return mapper != null ? mapper.serialize(object) : GSON.toJson(object);
    }

    public static <T> String serialize(List<T> list, Class<T> cls) throws IOException {
        if (list == null) {
            return "null";
        }
        JsonMapper<T> mapper = mapperFor(cls);
        return mapper != null ? mapper.serialize(list) : GSON.toJson(list);
    }

    private static String readAll(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads to the end of the stream, buffering the whole body in memory before decoding
            // it as UTF-8.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the caller's stream in every case, so callers cannot reuse it.
            is.close();
        }
    }
}
