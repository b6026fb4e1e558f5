/*
 * Carries one email string, fixed by the constructor because there is no setter.
 */
package com.belverio.pinba.evenbusMessage;

public class EmailMessage {
    private String email;

    public EmailMessage(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
