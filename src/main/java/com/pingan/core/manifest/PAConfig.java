/*
 * Reads an XML resource into two process-wide maps: plain name-to-value settings go into
 * configMap, and repeated ITEM records go into listMap. A single pass of init fills both maps, and
 * the static getters read them back. A CONFIG_TAG element, or a value set through reSetConfigTAG,
 * picks which named TAG block is applied, while elements outside any TAG block are always read.
 * reSetConfigTAG is the only way to reparse, since it clears the maps and the init flag before
 * calling init again.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.pingan.core.manifest.log.AppLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 *  pa_config_manifest.xml 解析
 *
 */
public class PAConfig {
    protected static final String  TAG = PAConfig.class.getSimpleName ();
    
    /**
     * Resource name looked up in the package's xml resources; it has to be changed before init for
     * a different file to be read.
     */
    public static String configName = "pa_config_manifest";

    /**
     * Set at the start of init, before the resource lookup, so a missing resource is not searched
     * for again until reSetConfigTAG clears it.
     */
    private static boolean IS_INIT = false;
    private static HashMap<String,String> configMap = new HashMap<String,String>();
    private static HashMap<String,ArrayList<HashMap<String,String>>> listMap = new HashMap<String,ArrayList<HashMap<String,String>>>();
    /**
     * Override for the CONFIG_TAG value; null lets the XML's own CONFIG_TAG value choose the
     * active TAG block.
     */
    private static String configTAG = null;
    
    /**
     * Parses the XML resource named by configName into configMap and listMap once per process.
     * Later calls return at once until reSetConfigTAG clears the flag and the maps.
     */
    @SuppressLint("NewApi") public static void init(Context mContext) {
        if(mContext == null || IS_INIT) {

            return;
        }
        
        IS_INIT = true;
        
        // getIdentifier returns 0 when no such resource exists, and init then leaves both maps
        // empty.
        int resId = mContext.getResources().getIdentifier(configName,"xml", mContext.getPackageName());
        if (resId == 0) {

            return;
        }

        // Parser state: isConfigInTag marks being inside any TAG block, flagTag marks that block
        // as the selected one, and isListTag and isListItemTag track an open list element and an
        // open ITEM inside it.
        boolean isConfigInTag = false;
        boolean flagTag = false;
        boolean isListTag = false;
        boolean isListItemTag = false;
        
        String strNode = "";
        String value = "";
        String type = "";
        
        String currentListTag = "";
        ArrayList<HashMap<String,String>> currentList = null;
        HashMap<String,String> currentItem = null;
        
        // Name of the active block. While it is still empty, only a TAG whose trimmed name is also
        // empty counts as selected, so CONFIG_TAG needs to come before the TAG blocks.
        String configTag = "";
        
        XmlResourceParser xml = mContext.getResources().getXml( resId );
        // Starting at -1 makes the first pass skip both branches and only advance the parser.
        int eventType = -1;
        while( eventType != XmlResourceParser.END_DOCUMENT ) {
            // 得到节点的类型
            if( eventType == XmlResourceParser.START_TAG ) {
                strNode = xml.getName();
                
                if( strNode.equalsIgnoreCase( "CONFIG_TAG" )){
                    
                    value = xml.getAttributeValue(null, "value");
                    // With no override, a blank or missing value attribute leaves configTag empty
                    // and stores no CONFIG_TAG entry.
                    if(configTAG == null) {
                        
                        if(value != null && !"".equals(value.trim())){
                            configTag = value;
                            configMap.put(strNode, value);
                        }
                    }else{
                        configTag = configTAG;
                        configMap.put(strNode, configTAG);
                    }
                }else if( strNode.equalsIgnoreCase( "TAG" )){
                    isConfigInTag = true;
                    value = xml.getAttributeValue(null, "name");
                    if(value != null && configTag.equals(value.trim())){
                        flagTag = true;
                    }
                }else if (flagTag || !isConfigInTag ){
                    value = xml.getAttributeValue(null, "value");
                    type = xml.getAttributeValue(null, "type");
                    // An element with type="list" opens a fresh list under its own name, replacing
                    // any earlier list of that name; its own value attribute is not stored.
                    if(type != null && "list".equalsIgnoreCase(type.trim())){
                        isListTag = true;
                        currentListTag = strNode;
                        currentList = new ArrayList<HashMap<String,String>>();
                        listMap.put(currentListTag, currentList);
                    }
                    
                    if (isListTag) {
                        // Each ITEM adds a new map, which later elements fill with non-blank
                        // name-to-value pairs until the ITEM end tag. Example: <servers
                        // type="list"><ITEM><host value="a"/></ITEM></servers> gives servers =
                        // [{host=a}].
                        if( strNode.equalsIgnoreCase( "ITEM" )) {
                            isListItemTag = true;
                            
                            currentItem = new HashMap<String,String>();
                            currentList.add(currentItem);
                        }else if (isListItemTag){
                            if(value != null && !"".equals(value.trim())){
                                currentItem.put(strNode, value);
                            }
                        }
                        
                    }else{
                        // When a name appears twice, the later value replaces the earlier one.
                        if(value != null && !"".equals(value.trim())){
                            configMap.put(strNode, value);
                        }
                    }
                }
            }else if( eventType == XmlResourceParser.END_TAG ){
                strNode = xml.getName();
                
                // Ending a TAG block clears both flags, so elements after it count as outside any
                // block again.
                if( strNode.equalsIgnoreCase( "TAG" )){
                    isConfigInTag = false;
                    flagTag = false;
                }else if( strNode.equalsIgnoreCase( currentListTag )){
                    isListTag = false;
                }else if(isListTag && strNode.equalsIgnoreCase( "ITEM" )){
                    isListItemTag = false;
                }
                
            }
            
            // A parse error is logged and the loop carries on with the current event type.
            try{
                eventType = xml.next();
            } catch (XmlPullParserException e) {
                AppLog.e(TAG , e.toString() );
            } catch (IOException e) {
                AppLog.e(TAG , e.toString() );
            }
        }
        xml.close();

    }
    
    /**
     * Returns the live map rather than a copy, so callers see later clears and reparses.
     */
    public static HashMap<String, String> getConfigMap(){
        return configMap;
    }
    
    public static String getConfig(String key){
        return configMap.get(key);
    }
    
    public static ArrayList<HashMap<String,String>> getList(String key){
        return listMap.get(key);
    }
    public static String getConfigTAG() {
        return configTAG;
    }

    /**
     * Passing null hands block selection back to the XML's CONFIG_TAG value.
     */
    public static void reSetConfigTAG(Context mContext,String configTAG) {
        PAConfig.configTAG = configTAG;
        IS_INIT = false;
        configMap.clear();
        listMap.clear();
        init(mContext);
    }

}
