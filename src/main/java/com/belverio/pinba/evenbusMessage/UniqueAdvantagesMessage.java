/*
 * Carries a list of ConfiguresEntity. The list itself is stored, not copied, so adding or removing
 * items on either side changes what the other sees.
 */
package com.belverio.pinba.evenbusMessage;

import com.belverio.pinba.entity.ConfiguresEntity;

import java.util.List;

/**
 * describe:个人的独特优势
 */

public class UniqueAdvantagesMessage {
    private List<ConfiguresEntity> list;

    public UniqueAdvantagesMessage(List<ConfiguresEntity> list) {
        this.list = list;
    }

    public List<ConfiguresEntity> getList() {
        return list;
    }

    public void setList(List<ConfiguresEntity> list) {
        this.list = list;
    }
}
