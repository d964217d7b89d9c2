// Working replacement for the upgrade framework's resource package description.
package com.iflytek.croods.cross.update.vo;

public class ResourceVO {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
