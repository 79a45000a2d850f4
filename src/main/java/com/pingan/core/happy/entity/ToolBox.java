/*
 * Parses the tool_box array of a JSON object into a list of Box entries and looks boxes up by
 * position or by id. Each Box holds an id, title, background color, background image and target
 * url. prase must run, or setToolBoxList be called, before lookups can find anything. Until then
 * the list is null and both getToolBox methods return null.
 */
package com.pingan.core.happy.entity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolBox
{

    private final String TAG = "LOGCAT";

    private ArrayList<Box> toolBoxList;

    /**
     * An inner class, so each Box is tied to the ToolBox that creates it.
     */
    public class Box
    {
        /*
         * 工具箱ID
         */
        private String boxId;

        /*
         * 工具箱标题
         */
        private String title;

        /*
         * 背景颜色
         */
        private String bgColor;

        /*
         * 背景图片
         */
        private String bgImg;

        /*
         * 跳转地址
         */
        private String URL;

        /**
         * Copies the five fields with optString, which gives an empty string for a missing key, so
         * a parsed box never has a null id. Returns false only for a null object.
         */
        private boolean parse(JSONObject json)
        {
            boolean result = false;
            if (json == null)
            {
                return result;
            }
            boxId = json.optString("boxId");
            title = json.optString("title");
            bgColor = json.optString("bgColor");
            bgImg = json.optString("bgImg");
            URL = json.optString("URL");
            result = true;
            return result;
        }

        /*--------------------------------- getter 和setter 方法-----------------------------*/

        public String getTitle()
        {
            return title;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getBgColor()
        {
            return bgColor;
        }

        public void setBgColor(String bgColor)
        {
            this.bgColor = bgColor;
        }

        /**
         * Reads the same bgImg field as getBgImg, so the two getter and setter pairs are
         * interchangeable.
         */
        public String getBgImag()
        {
            return bgImg;
        }

        public void setBgImag(String bgImag)
        {
            this.bgImg = bgImag;
        }

        public String getURL()
        {
            return URL;
        }

        public void setURL(String uRL)
        {
            URL = uRL;
        }

        public String getBoxId()
        {
            return boxId;
        }

        public void setBoxId(String boxId)
        {
            this.boxId = boxId;
        }

        public String getBgImg()
        {
            return bgImg;
        }

        public void setBgImg(String bgImg)
        {
            this.bgImg = bgImg;
        }

        @Override
        public String toString()
        {
            return "Box [boxId=" + boxId + ", title=" + title + ", bgColor=" + bgColor + ", bgImg="
                    + bgImg + ", URL=" + URL + "]";
        }
    }

    /**
     * Returns true when tool_box is an array, replacing any previous list even when the array is
     * empty, and skips elements that are not objects. Without the array, or with a null argument,
     * the old list is kept and false is returned.
     */
    public boolean prase(JSONObject jsonObject)
    {
        boolean result = false;
        if (jsonObject != null)
        {
            JSONArray tabs = jsonObject.optJSONArray("tool_box");
            if (tabs != null)
            {
                toolBoxList = new ArrayList<ToolBox.Box>();
                for (int i = 0; i < tabs.length(); i++)
                {
                    JSONObject j = tabs.optJSONObject(i);
                    if (j != null)
                    {
                        Box b = new Box();
                        b.parse(j);
                        toolBoxList.add(b);
                    }
                }
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Returns null when no list is set or when index is not below the list size.
     */
    public Box getToolBox(int index)
    {
        Box result = null;
        if(toolBoxList != null && toolBoxList.size() > index)
        {
            result = toolBoxList.get(index);
        }
        return result;
    }
    
    /**
     * Returns the first box whose id matches ignoring case, or null when none does. A null id
     * matches nothing, because equalsIgnoreCase returns false for null.
     */
    public Box getToolBox(String id)
    {
        Box result = null;
        if(toolBoxList != null)
        {
            for(Box box : toolBoxList)
            {
                if(box.getBoxId().equalsIgnoreCase(id))
                {
                    result = box;
                    break;
                }
            }
        }
        return result;
    }

    public ArrayList<Box> getToolBoxList()
    {
        return toolBoxList;
    }

    public void setToolBoxList(ArrayList<Box> toolBoxList)
    {
        this.toolBoxList = toolBoxList;
    }

}
