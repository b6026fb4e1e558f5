/*
 * Holds no data, so only the class of an instance tells receivers what happened.
 */
package com.belverio.pinba.evenbusMessage;

public class ArticleOrQuizClassifyChangeMessage {
    //简单的一个标记
}
