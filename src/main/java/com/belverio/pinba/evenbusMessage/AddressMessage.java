/*
 * Mutable holder for one address string, which stays null until setAddress is called.
 */
package com.belverio.pinba.evenbusMessage;

public class AddressMessage {
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
