/*
 * List entry with an id, a name and a selection flag. PhotoTypeSelectAdapter reads the name and
 * the flag, and ImageFloder extends it with a folder path.
 */
package com.iflytek.ahxf.domain;

/**
 * One entry of the photo folder list, with its selected state.
 */
public class PhotoTypeBean {

    private String id;
    private String name;
    /**
     * Starts false; whoever tracks the current folder sets it, and the adapter only shows it.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
