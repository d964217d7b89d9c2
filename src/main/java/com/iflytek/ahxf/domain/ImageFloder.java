package com.iflytek.ahxf.domain;

/**
 * A folder holding images, listed by its path.
 */
public class ImageFloder extends PhotoTypeBean {

    private String dir;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }
}
