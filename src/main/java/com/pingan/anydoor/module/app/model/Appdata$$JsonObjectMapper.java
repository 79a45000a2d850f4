/*
 * Converts between Appdata and JSON with Jackson's streaming parser and generator. _parse walks
 * one object field by field and passes each value to parseField, which builds the AppInfo list by
 * handing each array element to AppInfo's mapper. _serialize writes the same two fields back. The
 * parse and serialize overrides only forward to the static methods, so other mappers can call
 * those directly.
 */
package com.pingan.anydoor.module.app.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Same contract as the other mappers: a non-object value yields null, unknown fields are skipped,
 * and a "data" that is not an array gives null.
 */
public final class Appdata$$JsonObjectMapper extends JsonMapper<Appdata> {

    public static Appdata _parse(JsonParser jp) throws IOException {
        Appdata object = new Appdata();
        // A new parser has no current token yet. A parser already sitting on a value, as with a
        // nested field, is left where it is.
        if (jp.getCurrentToken() == null) jp.nextToken();
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            // Skips the whole value, such as an array's contents, so the caller's next token comes
            // after it.
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            // Moves from the field name onto its value, which is where parseField expects the
            // parser to be.
            jp.nextToken();
            parseField(object, fieldName, jp);
            // Passes over any object or array that parseField did not read, such as an unknown
            // field, so the next token is the next field name. After the data array the parser is
            // already on END_ARRAY, so nothing is skipped.
            jp.skipChildren();
        }
        return object;
    }

    public static void _serialize(Appdata object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) jgen.writeStartObject();
        List<AppInfo> list = object.getData();
        if (list != null) {
            jgen.writeFieldName("data");
            jgen.writeStartArray();
            for (AppInfo item : list) {
                // Null entries are left out of the written array.
                if (item != null) AppInfo$$JsonObjectMapper._serialize(item, jgen, true);
            }
            jgen.writeEndArray();
        }
        // Written even when the version is null, whereas data is left out entirely when the list
        // is null.
        jgen.writeStringField("dataVersion", object.getDataVersion());
        if (writeStartAndEnd) jgen.writeEndObject();
    }

    public static void parseField(Appdata object, String fieldName, JsonParser jp) throws IOException {
        if ("data".equals(fieldName)) {
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                List<AppInfo> list = new ArrayList<AppInfo>();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    // nextToken has just reached the element's first token. AppInfo's mapper must
                    // leave the parser on that element's last token, so the loop's next call lands
                    // on the next element or END_ARRAY. Elements it returns null for are dropped.
                    AppInfo item = AppInfo$$JsonObjectMapper._parse(jp);
                    if (item != null) list.add(item);
                }
                object.setData(list);
            } else {
                // A null or non-array value clears any list set earlier.
                object.setData(null);
            }
        } else if ("dataVersion".equals(fieldName)) {
            // A non-string scalar comes back as its text; a null, an object or an array gives
            // null.
            object.setDataVersion(jp.getValueAsString(null));
        }
    }

    @Override
    public final Appdata parse(JsonParser jp) throws IOException {
        return _parse(jp);
    }

    @Override
    public final void serialize(Appdata object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jgen, writeStartAndEnd);
    }
}
