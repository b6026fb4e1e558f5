/*
 * Carries one website string, fixed by the constructor because there is no setter.
 */
package com.belverio.pinba.evenbusMessage;

public class WebSiteMessage {
    private String website;

    public WebSiteMessage(String website) {
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }
}
