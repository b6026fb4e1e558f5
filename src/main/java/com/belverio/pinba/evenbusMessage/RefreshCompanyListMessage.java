/*
 * Carries nothing, so only its class tells receivers what happened.
 */
package com.belverio.pinba.evenbusMessage;

public class RefreshCompanyListMessage {
    //简单的一个标记
}
