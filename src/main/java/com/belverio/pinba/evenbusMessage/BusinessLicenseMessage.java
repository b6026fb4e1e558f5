/*
 * Mutable holder for one license number string, null until setNum runs.
 */
package com.belverio.pinba.evenbusMessage;

public class BusinessLicenseMessage {
    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
