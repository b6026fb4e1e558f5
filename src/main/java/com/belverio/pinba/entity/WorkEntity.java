/*
 * Holds only a fixed item type, which getItemType returns so a multi-type
 * BaseRecyclerViewAdapterHelper adapter can pick this item's layout.
 */
package com.belverio.pinba.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.belverio.pinba.BaseModel;

public class WorkEntity extends BaseModel implements MultiItemEntity {
    private  int type;

    public WorkEntity(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
