/*
 * Mutable holder for one company name string, null until setName is called.
 */
package com.belverio.pinba.evenbusMessage;

public class CompanyNameMessage {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
