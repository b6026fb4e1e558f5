/*
 * Has no fields, so an instance signals by its class alone.
 */
package com.belverio.pinba.evenbusMessage;

public class GroupChangeMessage {
    //简单的一个标记
}
