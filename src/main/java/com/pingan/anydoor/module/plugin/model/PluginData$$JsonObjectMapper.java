/*
 * Streams PluginData to and from JSON: appId and dataVersion are strings, and data is an array
 * whose elements go through PluginInfo's mapper. Parsing uses the same field loop as
 * PluginContent's mapper, which calls _parse here for its body field.
 */
package com.pingan.anydoor.module.plugin.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PluginData$$JsonObjectMapper extends JsonMapper<PluginData> {
    
    public static PluginData _parse(JsonParser jsonParser) throws IOException {
        PluginData object = new PluginData();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(object, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return object;
    }

    public static void _serialize(PluginData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        jsonGenerator.writeStringField("appId", object.getAppId());
        List<PluginInfo> lstData = object.getData();
        // When data is null the field is left out completely, while appId and dataVersion are
        // always written, as JSON null if unset; null items inside the list are skipped.
        if (lstData != null) {
            jsonGenerator.writeFieldName("data");
            jsonGenerator.writeStartArray();
            for (PluginInfo item : lstData) {
                if (item != null) {
                    PluginInfo$$JsonObjectMapper._serialize(item, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }
        jsonGenerator.writeStringField("dataVersion", object.getDataVersion());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }

    public static void parseField(PluginData object, String fieldName, JsonParser jsonParser) throws IOException {
        if ("appId".equals(fieldName)) {
            object.setAppId(jsonParser.getValueAsString(null));
        } else if ("data".equals(fieldName)) {
            // Any non-array value, JSON null included, sets data to null rather than to an empty
            // list.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<PluginInfo> lstData = new ArrayList<PluginInfo>();
                // Each nextToken steps onto the next element, or onto END_ARRAY, which ends the
                // loop. Elements for which PluginInfo's _parse returns null are dropped, so the
                // list can be shorter than the JSON array.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    PluginInfo tmp = PluginInfo$$JsonObjectMapper._parse(jsonParser);
                    if (tmp != null) {
                        lstData.add(tmp);
                    }
                }
                object.setData(lstData);
                
            } else {
                object.setData(null);
            }
        } else if ("dataVersion".equals(fieldName)) {
            object.setDataVersion(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public final PluginData parse(JsonParser jsonParser) throws IOException {
        return _parse(jsonParser);
    }

    @Override
    public final void serialize(PluginData object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jsonGenerator, writeStartAndEnd);
    }
}
