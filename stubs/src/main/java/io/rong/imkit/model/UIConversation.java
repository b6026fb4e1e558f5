// Stand-in for the RongCloud IM kit: a conversation-list row.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Every value but the title is read from the wrapped Conversation when asked, so its later changes
 * show here; the title is fixed at construction.
 */
public class UIConversation {
    private final Conversation conversation;
    private final String title;

    public UIConversation(Conversation conversation, String title) {
        this.conversation = conversation;
        this.title = title;
    }

    public MessageContent getMessageContent() {
        return conversation.getLatestMessage();
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    /** Sender of the latest message, or the target id when there is none. */
    public String getConversationSenderId() {
        return conversation.getSenderUserId() != null ? conversation.getSenderUserId() : conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public boolean isTop() {
        return conversation.isTop();
    }
}
