/*
 * Converts between one type and JSON text through a shared Jackson factory: subclasses supply the
 * streaming parse and serialize, and the string and list helpers here wrap them. The string entry
 * points create a parser and advance it to the first token before calling the abstract parse, so
 * implementations expect a parser that already sits on their value's first token. Serializing
 * writes into a StringWriter and closes the generator before the text is read.
 */
package com.garnonia.hyperion.core.hfjson;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个类与 json 之间的转换器。每个 json 类旁有生成的 Name$$JsonObjectMapper 实现 parse/serialize。
 */
public abstract class JsonMapper<T> {

    static final JsonFactory JSON_FACTORY = new JsonFactory();

    /**
     * Called with the parser on the value's first token; parseList keeps this by calling nextToken
     * before each element.
     */
    public abstract T parse(JsonParser parser) throws IOException;

    /**
     * When writeStartAndEnd is true, the implementation writes its own object start and end; both
     * helpers here pass true.
     */
    public abstract void serialize(T object, JsonGenerator generator, boolean writeStartAndEnd) throws IOException;

    public T parse(String json) throws IOException {
        JsonParser parser = JSON_FACTORY.createParser(json);
        parser.nextToken();
        return parse(parser);
    }

    public List<T> parseList(JsonParser parser) throws IOException {
        List<T> list = new ArrayList<T>();
        // A fresh parser has no current token yet, so advancing once lets callers pass either a
        // new parser or one that is already positioned.
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
            while (parser.nextToken() != JsonToken.END_ARRAY) {
                list.add(parse(parser));
            }
        } else {
            // Any input other than an array, such as a single object or a scalar, gives an empty
            // list; skipChildren moves past an object's contents.
            parser.skipChildren();
        }
        return list;
    }

    public List<T> parseList(String json) throws IOException {
        JsonParser parser = JSON_FACTORY.createParser(json);
        parser.nextToken();
        return parseList(parser);
    }

    public String serialize(T object) throws IOException {
        StringWriter sw = new StringWriter();
        JsonGenerator generator = JSON_FACTORY.createGenerator(sw);
        serialize(object, generator, true);
        // Closing flushes the generator into the writer; before that, sw may hold only part of the
        // text.
        generator.close();
        return sw.toString();
    }

    public String serialize(List<T> list) throws IOException {
        StringWriter sw = new StringWriter();
        JsonGenerator generator = JSON_FACTORY.createGenerator(sw);
        generator.writeStartArray();
        for (T item : list) {
            // A null item becomes JSON null, so a list of one object and one null serializes as
            // [{...},null].
            if (item == null) {
                generator.writeNull();
            } else {
                serialize(item, generator, true);
            }
        }
        generator.writeEndArray();
        generator.close();
        return sw.toString();
    }
}
