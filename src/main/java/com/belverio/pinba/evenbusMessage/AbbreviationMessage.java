/*
 * Carries one abbreviation string, fixed by the constructor because the class has no setter.
 */
package com.belverio.pinba.evenbusMessage;

public class AbbreviationMessage {
    private String abbreviation;

    public AbbreviationMessage(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getAbbreviation() {
        return abbreviation;
    }
}
