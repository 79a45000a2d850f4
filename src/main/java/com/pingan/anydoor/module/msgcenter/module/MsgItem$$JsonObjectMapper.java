/*
 * Converts MsgItem to and from JSON with Jackson's streaming parser and generator. Parsing walks
 * one object, hands each field to parseField, which stores its value as a string, and ignores
 * unknown names. Serializing writes all 20 MsgItem fields as string fields in a fixed order. Every
 * field is handled in both directions, so a serialized item parses back to the same values, nulls
 * included.
 */
package com.pingan.anydoor.module.msgcenter.module;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;

public final class MsgItem$$JsonObjectMapper
        extends JsonMapper<MsgItem> {
    /**
     * Instance entry point; the logic sits in the static _parse.
     */
    @Override
    public final MsgItem parse(JsonParser parser)
            throws IOException {
        return _parse(parser);
    }

    @Override
    public final void serialize(MsgItem item, JsonGenerator generator, boolean writeStartAndEnd)
            throws IOException {
        _serialize(item, generator, writeStartAndEnd);
    }

    /**
     * Returns null instead of an item when the current value is not an object, e.g. a JSON array
     * or null.
     */
    public static MsgItem _parse(JsonParser parser)
            throws IOException {
        MsgItem item = new MsgItem();

        // On a fresh parser no token is current yet, so it is advanced once to reach the first
        // token.
        if (parser.getCurrentToken() == null) {
            parser.nextToken();
        }
        if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
            // Consumes a whole array or object so the parser is left past the rejected value.
            parser.skipChildren();
            return null;
        }
        // Each pass starts on a FIELD_NAME token, and the loop stops at this object's END_OBJECT.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = parser.getCurrentName();
            // Moves from the name to its value before the value is read.
            parser.nextToken();
            parseField(item, fieldName, parser);
            // If the value was an object or array (which parseField reads as null), this skips its
            // contents so they are not taken as fields of this item. For scalars it does nothing.
            parser.skipChildren();
        }


        return item;
    }

    /**
     * getValueAsString(null) returns strings unchanged, and numbers and booleans as their text (3
     * becomes "3", true becomes "true"). For JSON null, objects and arrays it returns null. Names
     * not matched leave the field at its default, e.g. ex stays "-1".
     */
    public static void parseField(MsgItem item, String fieldName, JsonParser parser)
            throws IOException {
        if ("actionType".equals(fieldName)) {
            item.setActionType(parser.getValueAsString(null));
        } else if ("actionValue".equals(fieldName)) {
            item.setActionValue(parser.getValueAsString(null));
        } else if ("appId".equals(fieldName)) {
            item.setAppId(parser.getValueAsString(null));
        } else if ("businessType".equals(fieldName)) {
            item.setBusinessType(parser.getValueAsString(null));
        } else if ("businessTypeTxt".equals(fieldName)) {
            item.setBusinessTypeTxt(parser.getValueAsString(null));
        } else if ("ex".equals(fieldName)) {
            item.setEx(parser.getValueAsString(null));
        } else if ("exParams".equals(fieldName)) {
            item.setExParams(parser.getValueAsString(null));
        } else if ("imgUrl".equals(fieldName)) {
            item.setImgUrl(parser.getValueAsString(null));
        } else if ("isDisplayed".equals(fieldName)) {
            item.setIsDisplayed(parser.getValueAsString(null));
        } else if ("isProtected".equals(fieldName)) {
            item.setIsProtected(parser.getValueAsString(null));
        } else if ("isReaded".equals(fieldName)) {
            item.setIsReaded(parser.getValueAsString(null));
        } else if ("msgContent".equals(fieldName)) {
            item.setMsgContent(parser.getValueAsString(null));
        } else if ("msgTime".equals(fieldName)) {
            item.setMsgTime(parser.getValueAsString(null));
        } else if ("msgTitle".equals(fieldName)) {
            item.setMsgTitle(parser.getValueAsString(null));
        } else if ("msgType".equals(fieldName)) {
            item.setMsgType(parser.getValueAsString(null));
        } else if ("pullMessageId".equals(fieldName)) {
            item.setPullMessageId(parser.getValueAsString(null));
        } else if ("pullMsgTime".equals(fieldName)) {
            // Assigned directly because pullMsgTime has no setter.
            item.pullMsgTime = parser.getValueAsString(null);
        } else if ("tag".equals(fieldName)) {
            item.setTag(parser.getValueAsString(null));
        } else if ("userId".equals(fieldName)) {
            item.setUserId(parser.getValueAsString(null));
        } else if ("userType".equals(fieldName)) {
            item.setUserType(parser.getValueAsString(null));
        }
    }

    /**
     * With writeStartAndEnd false, only the fields are written, into an object the caller has
     * already opened.
     */
    public static void _serialize(MsgItem item, JsonGenerator generator, boolean writeStartAndEnd)
            throws IOException {
        if (writeStartAndEnd) {
            generator.writeStartObject();
        }
        // A null value is written as a JSON null rather than omitted.
        generator.writeStringField("actionType", item.getActionType());
        generator.writeStringField("actionValue", item.getActionValue());
        generator.writeStringField("appId", item.getAppId());
        generator.writeStringField("businessType", item.getBusinessType());
        generator.writeStringField("businessTypeTxt", item.getBusinessTypeTxt());
        generator.writeStringField("ex", item.getEx());
        generator.writeStringField("exParams", item.getExParams());
        generator.writeStringField("imgUrl", item.getImgUrl());
        generator.writeStringField("isDisplayed", item.getIsDisplayed());
        generator.writeStringField("isProtected", item.getIsProtected());
        generator.writeStringField("isReaded", item.getIsReaded());
        generator.writeStringField("msgContent", item.getMsgContent());
        generator.writeStringField("msgTime", item.getMsgTime());
        generator.writeStringField("msgTitle", item.getMsgTitle());
        generator.writeStringField("msgType", item.getMsgType());
        generator.writeStringField("pullMessageId", item.getPullMessageId());
        // Read directly because pullMsgTime has no getter.
        generator.writeStringField("pullMsgTime", item.pullMsgTime);
        generator.writeStringField("tag", item.getTag());
        generator.writeStringField("userId", item.getUserId());
        generator.writeStringField("userType", item.getUserType());
        if (writeStartAndEnd) {
            generator.writeEndObject();
        }
    }
}
