package com.belverio.pinba.evenbusMessage;

/**
 * Has no fields, so an instance signals by its class alone.
 */
public class NewGreetMessage {
    //简单的一个标记
}
