/*
 * Carries one description string from the constructor. getDescribe and setDescribe read and write
 * the descibe field, which may be null.
 */
package com.belverio.pinba.evenbusMessage;

/**
 * describe:信息描述消息
 */

public class DescribeMessage {
    private String descibe;

    public DescribeMessage(String descibe) {
        this.descibe = descibe;
    }

    public String getDescribe() {
        return descibe;
    }

    public void setDescribe(String descibe) {
        this.descibe = descibe;
    }
}
