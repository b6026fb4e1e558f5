// Stand-in for the RongCloud IM kit: called when "@" is typed in a group conversation's input.
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    /** true: the app picks the member itself (and calls RongMentionManager.mentionMember). */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
