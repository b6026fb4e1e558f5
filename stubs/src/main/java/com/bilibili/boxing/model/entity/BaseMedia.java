// Stand-in for Boxing's BaseMedia: a picked file, known by its path.
package com.bilibili.boxing.model.entity;

public abstract class BaseMedia {
    private final String path;

    protected BaseMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
