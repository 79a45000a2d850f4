/*
 * Holds one module's id, name, version, download url and type, and works out where the module's
 * files live. Paths are built from the global web root plus the module id, or from PAHappy's test
 * url when one is set. compareVersion orders two modules by their dot-separated version strings
 * through compareVersionStrings.
 */
package com.pingan.core.happy.entity;

import android.text.TextUtils;

import com.pingan.core.happy.AppGlobal;
import com.pingan.core.happy.PAHappy;
import com.pingan.core.happy.utils.FileUtil;

public class ModuleInfo
{
    private String mid;

    private String name;

    private String version;

    private String downloadUrl;
    
    
    /**
     * Defaults to App, so an entity built without setType is treated as an ordinary module.
     */
    private ModuleType type = ModuleType.App;

    /**
     * absolute path of a file in this module's folder under the web root
     * @param fileName
     */
    public String getAbsolutePath(String fileName)
    {
        // The folder is the web root, then a slash, then the module id; FileUtil.splitJointPath
        // then adds fileName to it.
        return FileUtil.splitJointPath(AppGlobal.getInstance().getWebroot() + "/" + mid, fileName);
    }

    /**
     * url of a module file: based on the test url if one is set, otherwise a file:// url
     * @param fileName
     */
    public String getFileAbsolutePath(String fileName)
    {
        String testUrl = PAHappy.getInstance().getmTestUrl();
        if(!TextUtils.isEmpty(testUrl))
        {
            // Plain concatenation of the test url, PAHappy's last module id and fileName. This
            // module's own mid is not used here, and any separators must already be in the parts.
            return testUrl + PAHappy.getInstance().getLastModuleId() + fileName;
        }
        else
        {
            return "file://" + getAbsolutePath(fileName);
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl)
    {
        this.downloadUrl = downloadUrl;
    }

    public ModuleType getType()
    {
        return type;
    }

    public void setType(ModuleType type)
    {
        this.type = type;
    }

    public String getMid()
    {
        return mid;
    }

    public void setMid(String mid)
    {
        this.mid = mid;
    }
    
    

    @Override
    public String toString()
    {
        return "ModuleInfo [mid=" + mid + ", name=" + name + ", version=" + version + ", downloadUrl="
                + downloadUrl + ", type=" + type + "]";
    }

    // core module and common module
    public enum ModuleType
    {
        Core, App;
    }

    /**
     * compare the two Module's version number
     * 
     * @param moduleInfo
     * @return if version>, return>0; if version=,return=0;if version<, return<0
     */
    public int compareVersion(ModuleInfo moduleInfo)
    {
        int result = 0;
        if (moduleInfo != null)
        {
            String versionB = moduleInfo.getVersion();
            if(version!= null && versionB != null)
            {
                // Dot-separated parts are compared numerically where possible, otherwise as text.
                result = compareVersionStrings(version, versionB);
            }
            else
            {
                result = 0;
            }
        }
        return result;
    }

    private static int compareVersionStrings(String a, String b)
    {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        int n = Math.max(partsA.length, partsB.length);
        for (int i = 0; i < n; i++)
        {
            // A missing trailing part counts as 0, so 1.0 and 1 compare equal.
            String pa = i < partsA.length ? partsA[i].trim() : "0";
            String pb = i < partsB.length ? partsB[i].trim() : "0";
            int cmp;
            try
            {
                // Both parts must parse as long for a numeric compare. Comparing 1.2 with 1.10
                // compares 2 with 10 and gives a negative result, whereas a text compare would put
                // 1.10 first.
                cmp = Long.valueOf(pa).compareTo(Long.valueOf(pb));
            }
            catch (NumberFormatException e)
            {
                // If either part is not a number, such as 2a or an empty part, the trimmed parts
                // are compared as text. The result is then the difference of the first differing
                // characters.
                cmp = pa.compareTo(pb);
            }
            if (cmp != 0)
            {
                return cmp;
            }
        }
        return 0;
    }
}
