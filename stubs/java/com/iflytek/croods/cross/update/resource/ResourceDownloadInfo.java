// Working replacement for the upgrade framework's resource download order.
package com.iflytek.croods.cross.update.resource;

import com.iflytek.croods.cross.update.vo.ResourceVO;

import java.util.List;

public class ResourceDownloadInfo {

    private final List<ResourceVO> resources;
    private final long lastUpdateTime;
    private final String downloadDir;
    private final String destinationDir;

    public ResourceDownloadInfo(List<ResourceVO> resources, long lastUpdateTime, String downloadDir,
            String destinationDir) {
        this.resources = resources;
        this.lastUpdateTime = lastUpdateTime;
        this.downloadDir = downloadDir;
        this.destinationDir = destinationDir;
    }

    public List<ResourceVO> getResources() {
        return resources;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getDestinationDir() {
        return destinationDir;
    }
}
