/*
 * Carries one full-name string, fixed by the constructor because the class has no setter.
 */
package com.belverio.pinba.evenbusMessage;

public class FullNameMessage {
    private String fullName;

    public FullNameMessage(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }
}
