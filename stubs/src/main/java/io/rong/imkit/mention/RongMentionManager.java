// Stand-in for the RongCloud IM kit: "@" mentions in the input of the open conversation.
package io.rong.imkit.mention;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IMentionedInputListener listener;
    private EditText input;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        this.listener = listener;
    }

    /** Inserts the member's name after the "@" just typed in the open conversation's input. */
    public void mentionMember(UserInfo userInfo) {
        if (input == null || userInfo == null) return;
        int at = Math.max(input.getSelectionStart(), 0);
        // This only inserts text, while the kit also records the member as mentioned.
        input.getText().insert(at, userInfo.getName() + " ");
    }

    /** Called by RongExtension for its input box. */
    public void attach(EditText input, final Conversation.ConversationType type, final String targetId) {
        this.input = input;
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The listener's result is ignored here: on false the kit opens its own member
                // list, while this stub does nothing.
                if (type == Conversation.ConversationType.GROUP && count == 1 && s.charAt(start) == '@' && listener != null) {
                    listener.onMentionedInput(type, targetId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void detach(EditText input) {
        if (this.input == input) this.input = null;
    }
}
