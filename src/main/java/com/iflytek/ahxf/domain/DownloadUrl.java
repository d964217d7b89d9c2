/*
 * Serializable download entry whose equality and hash depend only on urlId. Two entries with the
 * same urlId match in sets and maps even if their other fields differ.
 */
package com.iflytek.ahxf.domain;

import java.io.Serializable;

/**
 * @category 下载地址
 */
public class DownloadUrl implements Serializable {
    public String urlId;
    public String fileName;
    public String downloadUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DownloadUrl that = (DownloadUrl) o;
        // urlId must be non-null here and in hashCode, or a NullPointerException is thrown.
        return urlId.equals(that.urlId);
    }

    @Override
    public int hashCode() {
        return urlId.hashCode();
    }
}
