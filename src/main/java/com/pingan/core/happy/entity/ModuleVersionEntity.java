package com.pingan.core.happy.entity;

/**
 * @description 模块信息实体
 */
public class ModuleVersionEntity
{

    /**
     * 模块标识
     */
    private String modulesName;

    /**
     * 是否需要更新
     */
    private String updateFlag;

    /**
     * 更新的url
     */
    private String updateUrl;

    /*
     * 最新的版本号
     */
    private String lastVersion;
    
    /****************************************补充属性***************************************/
    /*
     * 本地存放路径
     */
    private String localPath;

    public ModuleVersionEntity()
    {
        super();
    }

   
    /**
     * Leaves localPath unset; it is filled in separately after construction.
     */
    public ModuleVersionEntity(String modulesName, String updateFlag, String updateUrl, String lastVersion)
    {
        super();
        this.modulesName = modulesName;
        this.updateFlag = updateFlag;
        this.updateUrl = updateUrl;
        this.lastVersion = lastVersion;
    }
    
    /**
     * Builds a ModuleInfo from only the module name, used as mid, and the latest version. Name and
     * download url stay null and the type stays at its App default, so saving this result
     * overwrites those columns.
     */
    public ModuleInfo getModuleInfo()
    {
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setMid(modulesName);
        moduleInfo.setVersion(lastVersion);
        return moduleInfo;
    }


    /**
     * @return the localPath
     */
    public String getLocalPath()
    {
        return localPath;
    }

    /**
     * @param localPath
     *            the localPath to set
     */
    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    /**
     * @return the modulesName
     */
    public String getModulesName()
    {
        return modulesName;
    }

    /**
     * @param modulesName
     *            the modulesName to set
     */
    public void setModulesName(String modulesName)
    {
        this.modulesName = modulesName;
    }

    /**
     * @return the updateFlag
     */
    public String getUpdateFlag()
    {
        return updateFlag;
    }

    /**
     * @param updateFlag
     *            the updateFlag to set
     */
    public void setUpdateFlag(String updateFlag)
    {
        this.updateFlag = updateFlag;
    }

    /**
     * @return the updateUrl
     */
    public String getUpdateUrl()
    {
        return updateUrl;
    }

    /**
     * @param updateUrl
     *            the updateUrl to set
     */
    public void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }

    /**
     * @return the lastVersion
     */
    public String getLastVersion()
    {
        return lastVersion;
    }

    /**
     * @param lastVersion
     *            the lastVersion to set
     */
    public void setLastVersion(String lastVersion)
    {
        this.lastVersion = lastVersion;
    }

    @Override
    public String toString()
    {
        return "ModuleVersionEntity [modulesName=" + modulesName + ", updateFlag=" + updateFlag
                + ", updateUrl=" + updateUrl + ", lastVersion=" + lastVersion + ", localPath="
                + localPath + "]";
    }
}
