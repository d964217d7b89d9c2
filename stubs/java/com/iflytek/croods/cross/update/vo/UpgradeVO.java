// Working replacement for the upgrade framework's answer: an app offer, resource packages and their latest time.
package com.iflytek.croods.cross.update.vo;

import java.util.List;

public class UpgradeVO {

    private AppVO appVO;
    private List<ResourceVO> resVOs;
    private long latestUpdateTime;

    public AppVO getAppVO() {
        return appVO;
    }

    public List<ResourceVO> getResVOs() {
        return resVOs;
    }

    public long getLatestUpdateTime() {
        return latestUpdateTime;
    }
}
