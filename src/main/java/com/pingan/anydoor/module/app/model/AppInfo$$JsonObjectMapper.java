/*
 * Converts AppInfo to and from JSON with streaming Jackson calls. _parse expects the parser on or
 * just before a START_OBJECT. It loops over the fields, passes each name and value to parseField,
 * and skips whatever parseField left unread. parseField compares names in turn, fills the object
 * through setters or public fields, and hands bgImgs elements to ImgInfoVO's mapper. _serialize
 * writes the fields in alphabetical order, and bgImgs is the only one left out when null.
 */
package com.pingan.anydoor.module.app.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class AppInfo$$JsonObjectMapper extends JsonMapper<AppInfo> {

    /**
     * Returns null, not an empty AppInfo, when the current value is not an object. That value is
     * skipped so the parser stays in step.
     */
    public static AppInfo _parse(JsonParser jp) throws IOException {
        AppInfo object = new AppInfo();
        if (jp.getCurrentToken() == null) jp.nextToken();
        if (jp.getCurrentToken() != JsonToken.START_OBJECT) {
            jp.skipChildren();
            return null;
        }
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();
            parseField(object, fieldName, jp);
            jp.skipChildren();
        }
        return object;
    }

    public static void _serialize(AppInfo object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) jgen.writeStartObject();
        jgen.writeStringField("androidIsShow", object.getAndroidIsShow());
        jgen.writeStringField("androidPkg", object.getAndroidPkg());
        jgen.writeStringField("androidUrl", object.getAndroidUrl());
        jgen.writeStringField("appId", object.getAppId());
        jgen.writeStringField("appName", object.getAppName());
        jgen.writeStringField("appSize", object.getAppSize());
        jgen.writeStringField("bgColor", object.getBgColor());
        // Null elements are dropped from the output, so a list [a, null, b] is written as an array
        // of two objects.
        List<ImgInfoVO> lslistbgImgs = object.getBgImgs();
        if (lslistbgImgs != null) {
            jgen.writeFieldName("bgImgs");
            jgen.writeStartArray();
            for (ImgInfoVO lslistbgImgsItem : lslistbgImgs) {
                if (lslistbgImgsItem != null) ImgInfoVO$$JsonObjectMapper._serialize(lslistbgImgsItem, jgen, true);
            }
            jgen.writeEndArray();
        }
        jgen.writeStringField("description", object.getDescription());
        // Reads the field directly because getDisplayIndex returns the parsed int. Writing the raw
        // string keeps a value such as "03" or null as it was, where the getter would give 3 or 0.
        jgen.writeStringField("displayIndex", object.displayIndex);
        // Written as a number even at its default of -1.
        jgen.writeNumberField("downloadid", object.getDownloadid());
        jgen.writeBooleanField("downloading", object.isDownloading());
        jgen.writeStringField("errMsg", object.getErrMsg());
        jgen.writeStringField("frontDisplayIndex", object.getFrontDisplayIndex());
        jgen.writeStringField("isInstalled", object.getIsInstalled());
        // localExists has no getter in AppInfo, so the public field is read here, and parseField
        // sets it the same way.
        jgen.writeBooleanField("localExists", object.localExists);
        jgen.writeStringField("picSrc", object.getPicSrc());
        jgen.writeBooleanField("smallDescVisible", object.isSmallDescVisible());
        jgen.writeStringField("updateTime", object.getUpdateTime());
        if (writeStartAndEnd) jgen.writeEndObject();
    }

    /**
     * The first matching name sets its value and returns. A field that never appears keeps its
     * default, so an absent downloadid stays -1.
     */
    public static void parseField(AppInfo object, String fieldName, JsonParser jp) throws IOException {
        if ("androidIsShow".equals(fieldName)) {
            object.setAndroidIsShow(jp.getValueAsString(null));
            return;
        }
        if ("androidPkg".equals(fieldName)) {
            object.setAndroidPkg(jp.getValueAsString(null));
            return;
        }
        if ("androidUrl".equals(fieldName)) {
            object.setAndroidUrl(jp.getValueAsString(null));
            return;
        }
        if ("appId".equals(fieldName)) {
            object.setAppId(jp.getValueAsString(null));
            return;
        }
        if ("appName".equals(fieldName)) {
            object.setAppName(jp.getValueAsString(null));
            return;
        }
        if ("appSize".equals(fieldName)) {
            object.setAppSize(jp.getValueAsString(null));
            return;
        }
        if ("bgColor".equals(fieldName)) {
            object.setBgColor(jp.getValueAsString(null));
            return;
        }
        if ("bgImgs".equals(fieldName)) {
            // Any value but an array, including JSON null, sets bgImgs to null rather than to an
            // empty list.
            if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
                ArrayList<ImgInfoVO> arraylistbgImgs = new ArrayList<ImgInfoVO>();
                // Each nextToken moves onto the next element. Elements for which ImgInfoVO's
                // parser returns null are left out of the list.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    ImgInfoVO lsarraylistbgImgsItem = ImgInfoVO$$JsonObjectMapper._parse(jp);
                    if (lsarraylistbgImgsItem != null) arraylistbgImgs.add(lsarraylistbgImgsItem);
                }
                object.setBgImgs(arraylistbgImgs);
            } else {
                object.setBgImgs(null);
            }
            return;
        }
        if ("description".equals(fieldName)) {
            object.setDescription(jp.getValueAsString(null));
            return;
        }
        // Stored as the raw string; conversion to int happens only in getDisplayIndex.
        if ("displayIndex".equals(fieldName)) {
            object.setDisplayIndex(jp.getValueAsString(null));
            return;
        }
        // Jackson's getValueAsLong gives 0 for a value it cannot convert, such as "abc", so a
        // present but unusable value replaces the -1 default with 0.
        if ("downloadid".equals(fieldName)) {
            object.setDownloadid(jp.getValueAsLong());
            return;
        }
        // getValueAsBoolean gives false for a value it cannot treat as a boolean.
        if ("downloading".equals(fieldName)) {
            object.setDownloading(jp.getValueAsBoolean());
            return;
        }
        if ("errMsg".equals(fieldName)) {
            object.setErrMsg(jp.getValueAsString(null));
            return;
        }
        if ("frontDisplayIndex".equals(fieldName)) {
            object.setFrontDisplayIndex(jp.getValueAsString(null));
            return;
        }
        if ("isInstalled".equals(fieldName)) {
            object.setIsInstalled(jp.getValueAsString(null));
            return;
        }
        if ("localExists".equals(fieldName)) {
            object.localExists = jp.getValueAsBoolean();
            return;
        }
        if ("picSrc".equals(fieldName)) {
            object.setPicSrc(jp.getValueAsString(null));
            return;
        }
        if ("smallDescVisible".equals(fieldName)) {
            object.setSmallDescVisible(jp.getValueAsBoolean());
            return;
        }
        if ("updateTime".equals(fieldName)) {
            object.setUpdateTime(jp.getValueAsString(null));
            return;
        }
    }

    @Override
    public final AppInfo parse(JsonParser jp) throws IOException {
        return _parse(jp);
    }

    @Override
    public final void serialize(AppInfo object, JsonGenerator jgen, boolean writeStartAndEnd) throws IOException {
        _serialize(object, jgen, writeStartAndEnd);
    }
}
