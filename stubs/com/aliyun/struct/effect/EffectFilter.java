// Stand-in for the Aliyun short-video SDK's filter description (closed, not served): a filter is named by its folder.
package com.aliyun.struct.effect;

import java.io.File;

public class EffectFilter {
    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getName() {
        return new File(path).getName();
    }
}
