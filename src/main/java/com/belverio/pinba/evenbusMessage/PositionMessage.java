/*
 * Carries one position string, fixed by the constructor because the class has no setter.
 */
package com.belverio.pinba.evenbusMessage;

public class PositionMessage {
    private String position;

    public PositionMessage(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
