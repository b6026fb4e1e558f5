/*
 * Pairs a string sex with an int sex_id. With no constructor, sex starts null and sex_id starts at
 * 0 until they are set.
 */
package com.belverio.pinba.evenbusMessage;

/**
 * Describe:性别
 */

public class SexMessage {
    private String sex;
    private int sex_id;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getSex_id() {
        return sex_id;
    }

    public void setSex_id(int sex_id) {
        this.sex_id = sex_id;
    }
}
