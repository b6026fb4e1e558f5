/*
 * Maps a row of the xUtils table "personalLights" onto a BaseModel subclass that holds a primary
 * key and three lightspot columns. xUtils reads and writes the annotated fields directly, and the
 * getters and setters only expose those fields to other code.
 */
package com.belverio.pinba.entity;

import com.belverio.pinba.BaseModel;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "personalLights")
public class PersonalLights extends BaseModel {
    /**
     * Because autoGen is false, the database assigns no key, so id_ must be set through setId
     * before the row is saved.
     */
    @Column(name = "id_", isId = true, autoGen = false)
    private  int id_;

    public int getId() {
        return id_;
    }

    public void setId(int id) {
        this.id_ = id;
    }

    public int getLightspot_id() {
        return lightspot_id;
    }

    public void setLightspot_id(int lightspot_id) {
        this.lightspot_id = lightspot_id;
    }

    public String getLightspot_name() {
        return lightspot_name;
    }

    public void setLightspot_name(String lightspot_name) {
        this.lightspot_name = lightspot_name;
    }

    public String getLightspot_en_name() {
        return lightspot_en_name;
    }

    public void setLightspot_en_name(String lightspot_en_name) {
        this.lightspot_en_name = lightspot_en_name;
    }

    @Column(name = "lightspot_id")
    private  int lightspot_id;
    @Column(name = "lightspot_name")
    private String lightspot_name;
    @Column(name = "lightspot_en_name")
    private String lightspot_en_name;

}
