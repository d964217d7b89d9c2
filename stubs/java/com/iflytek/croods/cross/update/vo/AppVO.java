// Working replacement for the upgrade framework's app offer (updateMode 1 = forced).
package com.iflytek.croods.cross.update.vo;

public class AppVO {

    private String updateName;
    private String updateVer;
    private String updateDesc;
    private String updateAddr;
    private int updateMode;

    public String getUpdateName() {
        return updateName;
    }

    public String getUpdateVer() {
        return updateVer;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public String getUpdateAddr() {
        return updateAddr;
    }

    public int getUpdateMode() {
        return updateMode;
    }
}
