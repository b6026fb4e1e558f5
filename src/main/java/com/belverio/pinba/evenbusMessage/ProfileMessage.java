/*
 * Carries one profile string, fixed by the constructor because there is no setter.
 */
package com.belverio.pinba.evenbusMessage;

public class ProfileMessage {
    private String profile;

    public ProfileMessage(String profile) {
        this.profile = profile;
    }

    public String getProfile() {
        return profile;
    }
}
