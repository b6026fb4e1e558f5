/*
 * Carries one nickname string. The constructor argument, named descibe, is stored into nickName
 * and read back by getNickName.
 */
package com.belverio.pinba.evenbusMessage;

/**
 * describe:昵称消息
 */

public class NIckNameMessage {
    private String nickName;

    public NIckNameMessage(String descibe) {
        this.nickName = descibe;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
