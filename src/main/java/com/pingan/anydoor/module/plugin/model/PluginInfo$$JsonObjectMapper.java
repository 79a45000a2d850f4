/*
 * Converts PluginInfo objects to and from JSON with Jackson's streaming parser and generator, one
 * field at a time. _parse walks an object's fields and gives each key to parseField, with the
 * parser already on that key's value, and parseField fills the matching property. parseField calls
 * _parse again for each element of the pluginSet and subPluginInfos arrays, so nested plugin trees
 * are read recursively. _serialize writes the same keys back and recurses into the same two lists.
 * The instance methods parse and serialize only delegate to these statics, so the key strings in
 * parseField and _serialize must stay spelled the same for a round trip to work.
 */
package com.pingan.anydoor.module.plugin.model;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.garnonia.hyperion.core.hfjson.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; all the work is in the static methods, which the overridden instance methods
 * call.
 */
public final class PluginInfo$$JsonObjectMapper extends JsonMapper<PluginInfo> {
  /**
   * Returns null instead of an object when the current value is not a JSON object, for example a
   * string or null inside a pluginSet array, and callers drop such nulls. Fields absent from the
   * input keep PluginInfo's defaults: null strings and lists, 0 for screenLoc and false for
   * isCenter.
   */
  public static PluginInfo _parse(JsonParser jsonParser) throws IOException {
    PluginInfo object = new PluginInfo();
    // At the top of a stream the parser has no token yet, so it is advanced once; when called for
    // an array element, the caller has already moved onto the element's first token, so nothing is
    // advanced here.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // skipChildren moves past a whole object or array value but does nothing for a scalar, so the
    // parser ends on the last token of the rejected value.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass reads a FIELD_NAME and then steps onto its value before parseField runs, so
    // parseField always sees the value token, not the name.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // When parseField ignores a key whose value is an object or array, the parser is still on
      // its start token, and this skips the whole value; for values parseField consumed, the
      // parser already sits on an END token or a scalar, and the call does nothing. Without it,
      // the fields of an unknown nested object would be read as fields of this plugin.
      jsonParser.skipChildren();
    }
    return object;
  }

  /**
   * With writeWrapper false only the fields are written, so a caller can put them inside an object
   * it opened itself; nested items are always written with their own braces. Strings are written
   * even when null, which Jackson emits as JSON null, while null lists are left out entirely.
   */
  public static void _serialize(PluginInfo object, JsonGenerator jsonGenerator, boolean writeWrapper) throws IOException {
    if (writeWrapper) {
      jsonGenerator.writeStartObject();
    }
    jsonGenerator.writeStringField("alias", object.getAlias());
    List<String> collection = object.getBgImgs();
    // A null list produces no bgImgs key at all, so parsing the output leaves the property null;
    // an empty list produces [].
    if (collection != null) {
      jsonGenerator.writeFieldName("bgImgs");
      jsonGenerator.writeStartArray();
      for (String bgimg : collection) {
        jsonGenerator.writeString(bgimg);
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("category", object.getCategory());
    jsonGenerator.writeStringField("colSpan", object.getColSpan());
    jsonGenerator.writeStringField("company", object.getCompany());
    jsonGenerator.writeStringField("detail", object.getDetail());
    jsonGenerator.writeStringField("detailColor", object.getDetailColor());
    jsonGenerator.writeStringField("displayScenarios", object.getDisplayScenarios());
    jsonGenerator.writeStringField("h5BaseUrl", object.getH5BaseUrl());
    jsonGenerator.writeStringField("h5Cacheable", object.getH5Cacheable());
    jsonGenerator.writeStringField("h5Time", object.getH5Time());
    jsonGenerator.writeStringField("hasMessage", object.getHasMessage());
    jsonGenerator.writeStringField("icon", object.getIcon());
    jsonGenerator.writeStringField("iconColor", object.getIconColor());
    jsonGenerator.writeStringField("iconEndTime", object.getIconEndTime());
    jsonGenerator.writeStringField("iconImg", object.getIconImg());
    jsonGenerator.writeStringField("iconStartTime", object.getIconStartTime());
    jsonGenerator.writeStringField("iconTimeSpan", object.getIconTimeSpan());
    jsonGenerator.writeStringField("iconType", object.getIconType());
    jsonGenerator.writeStringField("iconVersion", object.getIconVersion());
    // isCenter is a primitive read straight from the field, so it is always written, and it is
    // false by default.
    jsonGenerator.writeBooleanField("isCenter", object.isCenter);
    jsonGenerator.writeStringField("isHide", object.getIsHide());
    jsonGenerator.writeStringField("isNewPlugin", object.getIsNewPlugin());
    jsonGenerator.writeStringField("isOperationMagnet", object.getIsOperationMagnet());
    jsonGenerator.writeStringField("loc", object.getLoc());
    jsonGenerator.writeStringField("md5Sign", object.getMd5Sign());
    jsonGenerator.writeStringField("messageUrl", object.getMessageUrl());
    jsonGenerator.writeStringField("modle", object.getModle());
    jsonGenerator.writeStringField("name", object.getName());
    jsonGenerator.writeStringField("needLogin", object.getNeedLogin());
    List<PluginInfo> lists_list = object.getPluginSet();
    if (lists_list != null) {
      jsonGenerator.writeFieldName("pluginSet");
      jsonGenerator.writeStartArray();
      for (PluginInfo lists_listItem : lists_list) {
        // Null entries are skipped, so a list [a, null, b] is written as two objects and reads
        // back with size 2.
        if (lists_listItem != null) {
          _serialize(lists_listItem, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("pluginUid", object.getPluginUid());
    jsonGenerator.writeStringField("pluginVersion", object.getPluginVersion());
    // screenLoc is an int and is always written, as 0 when never set.
    jsonGenerator.writeNumberField("screenLoc", object.getScreenLoc());
    jsonGenerator.writeStringField("shape", object.getShape());
    List<PluginInfo> lists_list1 = object.getSubPluginInfos();
    if (lists_list1 != null) {
      jsonGenerator.writeFieldName("subPluginInfos");
      jsonGenerator.writeStartArray();
      for (PluginInfo lists_listItem1 : lists_list1) {
        if (lists_listItem1 != null) {
          _serialize(lists_listItem1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    jsonGenerator.writeStringField("title", object.getTitle());
    jsonGenerator.writeStringField("titleColor", object.getTitleColor());
    jsonGenerator.writeStringField("type", object.getType());
    jsonGenerator.writeStringField("updatedDate", object.getUpdatedDate());
    jsonGenerator.writeStringField("url", object.getUrl());
    // The key keeps a capital W (url4BadNetWork) while the accessor does not; parseField matches
    // the same key spelling.
    jsonGenerator.writeStringField("url4BadNetWork", object.getUrl4BadNetwork());
    jsonGenerator.writeStringField("userSystem", object.getUserSystem());
    jsonGenerator.writeStringField("version", object.getVersion());
    if (writeWrapper) {
      jsonGenerator.writeEndObject();
    }
  }

  /**
   * Keys are matched exactly and case-sensitively; an unmatched key changes nothing here and is
   * left for _parse to skip. For scalars, getValueAsString(null) returns null for a JSON null or
   * for an object or array value, and it turns numbers and booleans into their text, so 3 becomes
   * "3".
   */
  public static void parseField(PluginInfo object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("alias".equals(fieldName)) {
      object.setAlias(jsonParser.getValueAsString(null));
    }
    else if ("bgImgs".equals(fieldName)) {
      // Any value other than an array, including null or a single string, clears the list instead
      // of wrapping the value.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<String> collection1 = new ArrayList<String>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String base = jsonParser.getValueAsString(null);
          // JSON null elements are dropped, so ["a", null] becomes a one-element list.
          if (base != null) {
            collection1.add(base);
          }
        }
        object.setBgImgs(collection1);
      } else {
        object.setBgImgs(null);
      }
    }
    else if ("category".equals(fieldName)) {
      object.setCategory(jsonParser.getValueAsString(null));
    }
    else if ("colSpan".equals(fieldName)) {
      object.setColSpan(jsonParser.getValueAsString(null));
    }
    else if ("company".equals(fieldName)) {
      object.setCompany(jsonParser.getValueAsString(null));
    }
    else if ("detail".equals(fieldName)) {
      object.setDetail(jsonParser.getValueAsString(null));
    }
    else if ("detailColor".equals(fieldName)) {
      object.setDetailColor(jsonParser.getValueAsString(null));
    }
    else if ("displayScenarios".equals(fieldName)) {
      object.setDisplayScenarios(jsonParser.getValueAsString(null));
    }
    else if ("h5BaseUrl".equals(fieldName)) {
      object.setH5BaseUrl(jsonParser.getValueAsString(null));
    }
    else if ("h5Cacheable".equals(fieldName)) {
      object.setH5Cacheable(jsonParser.getValueAsString(null));
    }
    else if ("h5Time".equals(fieldName)) {
      object.setH5Time(jsonParser.getValueAsString(null));
    }
    else if ("hasMessage".equals(fieldName)) {
      object.setHasMessage(jsonParser.getValueAsString(null));
    }
    else if ("icon".equals(fieldName)) {
      object.setIcon(jsonParser.getValueAsString(null));
    }
    else if ("iconColor".equals(fieldName)) {
      object.setIconColor(jsonParser.getValueAsString(null));
    }
    else if ("iconEndTime".equals(fieldName)) {
      object.setIconEndTime(jsonParser.getValueAsString(null));
    }
    else if ("iconImg".equals(fieldName)) {
      object.setIconImg(jsonParser.getValueAsString(null));
    }
    else if ("iconStartTime".equals(fieldName)) {
      object.setIconStartTime(jsonParser.getValueAsString(null));
    }
    else if ("iconTimeSpan".equals(fieldName)) {
      object.setIconTimeSpan(jsonParser.getValueAsString(null));
    }
    else if ("iconType".equals(fieldName)) {
      object.setIconType(jsonParser.getValueAsString(null));
    }
    else if ("iconVersion".equals(fieldName)) {
      object.setIconVersion(jsonParser.getValueAsString(null));
    }
    else if ("isCenter".equals(fieldName)) {
      // getValueAsBoolean gives false when the value cannot be read as a boolean.
      object.isCenter = jsonParser.getValueAsBoolean();
    }
    else if ("isHide".equals(fieldName)) {
      object.setIsHide(jsonParser.getValueAsString(null));
    }
    else if ("isNewPlugin".equals(fieldName)) {
      // Assigned to the field directly, unlike the other string properties.
      object.isNewPlugin = jsonParser.getValueAsString(null);
    }
    else if ("isOperationMagnet".equals(fieldName)) {
      object.setIsOperationMagnet(jsonParser.getValueAsString(null));
    }
    else if ("loc".equals(fieldName)) {
      object.setLoc(jsonParser.getValueAsString(null));
    }
    else if ("md5Sign".equals(fieldName)) {
      object.setMd5Sign(jsonParser.getValueAsString(null));
    }
    else if ("messageUrl".equals(fieldName)) {
      object.setMessageUrl(jsonParser.getValueAsString(null));
    }
    else if ("modle".equals(fieldName)) {
      object.setModle(jsonParser.getValueAsString(null));
    }
    else if ("name".equals(fieldName)) {
      object.setName(jsonParser.getValueAsString(null));
    }
    else if ("needLogin".equals(fieldName)) {
      object.setNeedLogin(jsonParser.getValueAsString(null));
    }
    else if ("pluginSet".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PluginInfo> collection2 = new ArrayList<PluginInfo>();
        // Each nextToken lands on an element's first token, and _parse reads from there without
        // advancing again; after a nested object the parser ends on that object's END_OBJECT, so
        // the next pass moves on to the following element.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          PluginInfo mappedObject = _parse(jsonParser);
          if (mappedObject != null) {
            collection2.add(mappedObject);
          }
        }
        object.setPluginSet(collection2);
      } else {
        object.setPluginSet(null);
      }
    }
    else if ("pluginUid".equals(fieldName)) {
      object.setPluginUid(jsonParser.getValueAsString(null));
    }
    else if ("pluginVersion".equals(fieldName)) {
      object.setPluginVersion(jsonParser.getValueAsString(null));
    }
    else if ("screenLoc".equals(fieldName)) {
      // getValueAsInt returns 0 for values that cannot be converted, such as null or non-numeric
      // text; numeric text like "4" becomes 4.
      object.setScreenLoc(jsonParser.getValueAsInt());
    }
    else if ("shape".equals(fieldName)) {
      object.setShape(jsonParser.getValueAsString(null));
    }
    else if ("subPluginInfos".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<PluginInfo> collection3 = new ArrayList<PluginInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          PluginInfo mappedObject = _parse(jsonParser);
          if (mappedObject != null) {
            collection3.add(mappedObject);
          }
        }
        object.setSubPluginInfos(collection3);
      } else {
        object.setSubPluginInfos(null);
      }
    }
    else if ("title".equals(fieldName)) {
      object.setTitle(jsonParser.getValueAsString(null));
    }
    else if ("titleColor".equals(fieldName)) {
      object.setTitleColor(jsonParser.getValueAsString(null));
    }
    else if ("type".equals(fieldName)) {
      object.setType(jsonParser.getValueAsString(null));
    }
    else if ("updatedDate".equals(fieldName)) {
      object.setUpdatedDate(jsonParser.getValueAsString(null));
    }
    else if ("url".equals(fieldName)) {
      object.setUrl(jsonParser.getValueAsString(null));
    }
    else if ("url4BadNetWork".equals(fieldName)) {
      object.setUrl4BadNetwork(jsonParser.getValueAsString(null));
    }
    else if ("userSystem".equals(fieldName)) {
      object.setUserSystem(jsonParser.getValueAsString(null));
    }
    else if ("version".equals(fieldName)) {
      object.setVersion(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public final PluginInfo parse(JsonParser jsonParser) throws IOException {
    return _parse(jsonParser);
  }

  @Override
  public final void serialize(PluginInfo object, JsonGenerator jsonGenerator, boolean writeWrapper) throws IOException {
    _serialize(object, jsonGenerator, writeWrapper);
  }
}
