/*
 * Supplies the chat input bar with its plugin panel. It builds a new list on each request, and the
 * list's contents depend on the conversation type and the signed-in user's role. Emoticon tabs and
 * attach handling fall through to the default module.
 */
package com.belverio.pinba.extension;

import com.belverio.pinba.plugin.CardPlugin;
import com.belverio.pinba.plugin.PinbaLocationPlugin;
import com.belverio.pinba.plugin.ResumePlugin;
import com.belverio.pinba.utils.ContextParameter;

import io.rong.callkit.AudioPlugin;
import io.rong.callkit.VideoPlugin;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.emoticon.IEmoticonTab;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.plugin.ImagePlugin;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class PingbaExtensionModule extends DefaultExtensionModule {


    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModuleList = new ArrayList<>();
        pluginModuleList.add(new ImagePlugin());
        pluginModuleList.add(new AudioPlugin());
        // Video is offered for every conversation type except GROUP. A group chat gets image,
        // audio, file, location and card, plus resume when the role check passes.
        if(conversationType!=Conversation.ConversationType.GROUP){
            pluginModuleList.add(new VideoPlugin());
        }
        pluginModuleList.add(new FilePlugin());
        // The role is read from ContextParameter each time the list is built, and only role value
        // 1 adds ResumePlugin.
        if(ContextParameter.getUsersInfo().getRole()==1){
            pluginModuleList.add(new ResumePlugin());
        }
        pluginModuleList.add(new PinbaLocationPlugin());
        pluginModuleList.add(new CardPlugin());
        return pluginModuleList;
    }

    @Override
    public List<IEmoticonTab> getEmoticonTabs() {
        return super.getEmoticonTabs();
    }

    @Override
    public void onAttachedToExtension(RongExtension extension) {
        super.onAttachedToExtension(extension);
    }
}
