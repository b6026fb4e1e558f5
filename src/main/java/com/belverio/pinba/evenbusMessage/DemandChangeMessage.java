package com.belverio.pinba.evenbusMessage;

/**
 * Carries nothing, so only its class tells receivers what happened.
 */
public class DemandChangeMessage {
    //简单的一个标记
}
