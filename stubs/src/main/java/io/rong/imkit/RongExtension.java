// Stand-in for the RongCloud IM kit: a conversation's input (text box, send button) and plugin bar,
// built from the registered extension modules.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongExtension extends LinearLayout {
    private final Fragment fragment;
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final EditText input;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private final List<IExtensionModule> modules;

    public RongExtension(Fragment fragment, Conversation.ConversationType type, String targetId) {
        super(fragment.getActivity());
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        Context c = getContext();
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(c);
        input = new EditText(c);
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Only a text box and a send button are built, where the library's input also offers voice
        // input and an emoticon board.
        Button send = new Button(c);
        send.setText("Send");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (text.trim().length() > 0) {
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
                input.setText("");
            }
        });
        row.addView(send);
        addView(row);
        RongMentionManager.getInstance().attach(input, type, targetId);
        LinearLayout bar = new LinearLayout(c);
        HorizontalScrollView scroll = new HorizontalScrollView(c);
        scroll.addView(bar);
        addView(scroll);
        modules = new ArrayList<>(RongExtensionManager.getInstance().getExtensionModules());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (IExtensionModule m : modules) {
            m.onAttachedToExtension(this);
            List<IPluginModule> list = m.getPluginModules(type);
            if (list == null) continue;
            for (IPluginModule p : list) {
                plugins.add(p);
                TextView b = new TextView(c);
                b.setText(p.obtainTitle(c));
                b.setGravity(Gravity.CENTER);
                b.setPadding(pad, pad, pad, pad);
                Drawable d = p.obtainDrawable(c);
                if (d != null) {
                    d.setBounds(0, 0, pad * 6, pad * 6);
                    b.setCompoundDrawables(null, d, null, null);
                }
                b.setOnClickListener(v -> p.onClick(fragment, this));
                bar.addView(b);
            }
        }
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return input;
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    /** Starts an activity whose result goes to plugin.onActivityResult with requestCode (0-255). */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // A requestCode above 255 is cut to its low 8 bits here, where the library throws
        // IllegalArgumentException.
        fragment.startActivityForResult(intent, ((plugins.indexOf(plugin) + 1) << 8) + (requestCode & 0xff));
    }

    /** Called by the conversation fragment; false if the result was not for a plugin. */
    public boolean onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        int i = (requestCode >> 8) - 1;
        if (i < 0 || i >= plugins.size()) return false;
        plugins.get(i).onActivityResult(requestCode & 0xff, resultCode, data);
        return true;
    }

    public void onDestroy() {
        for (IExtensionModule m : modules) m.onDetachedFromExtension();
        RongMentionManager.getInstance().detach(input);
    }
}
