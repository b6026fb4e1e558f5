/*
 * Wraps one languageType string; with no annotations, Gson would bind it by field name.
 */
package com.belverio.pinba.entity;

import com.belverio.pinba.BaseModel;

public class Language extends BaseModel {
    private String languageType;//多语言类型
    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }
}
