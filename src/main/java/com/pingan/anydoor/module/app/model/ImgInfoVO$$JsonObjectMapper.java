/*
 * Reads and writes ImgInfoVO with Jackson's streaming API. _parse positions the parser, walks the
 * fields of one object and keeps only imgUrl, and _serialize writes imgUrl alone. parse and
 * serialize forward to these static methods so other mappers can call them directly.
 */
package com.pingan.anydoor.module.app.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;

/**
 * Same contract as the other mappers: a non-object value yields null and unknown fields are
 * skipped.
 */
public final class ImgInfoVO$$JsonObjectMapper extends JsonMapper<ImgInfoVO> {

    public static ImgInfoVO _parse(JsonParser jp) throws IOException {
        ImgInfoVO object = new ImgInfoVO();
        // Advances only for a parser that has no current token yet; a nested call already sits on
        // the value.
        if (jp.getCurrentToken() == null) jp.nextToken();
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            if ("imgUrl".equals(fieldName)) {
                // A non-string scalar is stored as its text; a null, an object or an array stores
                // null.
                object.setImgUrl(jp.getValueAsString(null));
            }
            // Skips the body of any object or array value, so the next token is the next field
            // name.
            jp.skipChildren();
        }
        return object;
    }

    public static void _serialize(ImgInfoVO object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) jgen.writeStartObject();
        // The field is written even when the address is null.
        jgen.writeStringField("imgUrl", object.getImgUrl());
        if (writeStartAndEnd) jgen.writeEndObject();
    }

    @Override
    public final ImgInfoVO parse(JsonParser jp) throws IOException {
        return _parse(jp);
    }

    @Override
    public final void serialize(ImgInfoVO object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jgen, writeStartAndEnd);
    }
}
