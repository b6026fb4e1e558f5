// Stand-in for the RongCloud IM kit (IMKit + IMLib): an in-process service. Messages, conversations and the
// blacklist are kept in memory per connected user; listeners and providers are kept and called here.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.DefaultMessageProvider;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything here stays in process memory and ends with the process: messages never leave the
 * device and other users' messages come only through receiveMessage or insertIncomingMessage,
 * unlike the RongCloud SDK, which sends through its server and keeps conversations and history in
 * a local database. Callbacks run synchronously on the caller's thread, except connect, which
 * posts to the main thread.
 */
public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final String TOKEN_PREFIX = "rong_token_";
    private static Handler handler;
    private static String userId;
    private static boolean connected;
    private static RongIMClient.ConnectionStatusListener statusListener;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static ConversationListBehaviorListener listBehaviorListener;
    private static ConversationClickListener clickListener;
    private static LocationProvider locationProvider;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider> providers = new LinkedHashMap<>();
    private static final IContainerItemProvider.MessageProvider defaultProvider = new DefaultMessageProvider();
    private static final Map<String, UserInfo> users = new HashMap<>();
    private static final Map<String, Group> groups = new HashMap<>();
    private static final Map<String, String> titles = new HashMap<>();
    private static final Map<String, Store> stores = new HashMap<>();
    private static final List<Runnable> observers = new ArrayList<>();
    private static int nextMessageId = 1;

    /** One user's conversations, messages (by conversation key, in time order) and blacklist. */
    private static class Store {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
        final Set<String> blacklist = new LinkedHashSet<>();
    }

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(VoiceMessage.class);
        registerMessageType(LocationMessage.class);
        registerMessageType(ContactNotificationMessage.class);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        RongContext.init(app != null ? app : context);
    }

    /**
     * A non-blank token connects (reported on the main thread): the user id is the part after "rong_token_",
     * or the whole token. A blank token gets onTokenIncorrect.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        handler().post(() -> {
            if (token == null || token.trim().isEmpty()) {
                if (callback != null) callback.onTokenIncorrect();
                return;
            }
            // Any non-blank token succeeds, and the user id is cut from the token text itself,
            // unlike the SDK, where the server checks the token and returns the user id bound to
            // it.
            userId = token.startsWith(TOKEN_PREFIX) ? token.substring(TOKEN_PREFIX.length()) : token;
            connected = true;
            status(ConnectionStatus.CONNECTED);
            if (callback != null) callback.onSuccess(userId);
            changed();
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        listBehaviorListener = listener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return listBehaviorListener;
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        clickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return clickListener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /**
     * isCacheUserInfo is ignored: a user fetched from the provider is always cached in memory,
     * whereas the SDK keeps provider results only when the flag is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /**
     * isCacheGroupInfo is ignored in the same way: fetched groups are always cached.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag != null) messageTypes.put(tag.value(), type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag != null) providers.put(tag.messageContent(), provider);
    }

    /** The provider registered for the content's class (or a superclass), else one that shows a line of text. */
    public static IContainerItemProvider.MessageProvider getMessageProvider(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            if (providers.containsKey(c)) return providers.get(c);
        }
        return defaultProvider;
    }

    public static ProviderTag getProviderTag(IContainerItemProvider.MessageProvider provider) {
        return provider.getClass().getAnnotation(ProviderTag.class);
    }

    /** The conversation-list text of a message: its provider's summary, after the sender's name if the tag asks. */
    @SuppressWarnings("unchecked")
    public static CharSequence getContentSummary(MessageContent content, String senderUserId) {
        if (content == null) return "";
        IContainerItemProvider.MessageProvider p = getMessageProvider(content.getClass());
        CharSequence s = p.getContentSummary(content);
        if (s == null) s = "";
        if (getProviderTag(p).showSummaryWithName() && senderUserId != null && s.length() > 0) {
            UserInfo u = INSTANCE.getUserInfo(senderUserId);
            return (u != null && u.getName() != null ? u.getName() : senderUserId) + ": " + s;
        }
        return s;
    }

    /** UI parts of the kit are told here when messages or conversations change. */
    public static void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public static void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    // ---- opening conversations

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, ConversationType.GROUP, targetId, title);
    }

    /**
     * The CSCustomServiceInfo is ignored, and the chat opens like any other conversation with no
     * customer-service session behind it.
     */
    public void startCustomerServiceChat(Context context, String id, String title, CSCustomServiceInfo info) {
        startConversation(context, ConversationType.CUSTOMER_SERVICE, id, title);
    }

    /** Opens rong://<package>/conversation/<type>?targetId=..&title=.. (the app's conversation screen). */
    public void startConversation(Context context, ConversationType type, String targetId, String title) {
        if (title != null) titles.put(key(type, targetId), title);
        Uri.Builder b = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName()).appendQueryParameter("targetId", targetId);
        if (title != null) b.appendQueryParameter("title", title);
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The conversation's title: the group's or user's name, else the title it was opened with, else the id. */
    public String getConversationTitle(ConversationType type, String targetId) {
        String name = null;
        if (type == ConversationType.GROUP) {
            Group g = getGroupInfo(targetId);
            name = g == null ? null : g.getName();
        } else if (type == ConversationType.PRIVATE) {
            UserInfo u = getUserInfo(targetId);
            name = u == null ? null : u.getName();
        }
        if (name == null) name = titles.get(key(type, targetId));
        return name != null ? name : targetId;
    }

    // ---- users and groups

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo == null) return;
        users.put(userInfo.getUserId(), userInfo);
        changed();
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        refreshUserInfoCache(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return userId == null ? null : getUserInfo(userId);
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** From the cache, else from the user-info provider (then cached). */
    public UserInfo getUserInfo(String id) {
        UserInfo u = users.get(id);
        if (u == null && id != null && userInfoProvider != null) {
            u = userInfoProvider.getUserInfo(id);
            if (u != null) users.put(id, u);
        }
        return u;
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null) return;
        groups.put(group.getId(), group);
        changed();
    }

    public Group getGroupInfo(String id) {
        Group g = groups.get(id);
        if (g == null && id != null && groupInfoProvider != null) {
            g = groupInfoProvider.getGroupInfo(id);
            if (g != null) groups.put(id, g);
        }
        return g;
    }

    public void logout() {
        connected = false;
        userId = null;
        status(ConnectionStatus.DISCONNECTED);
        changed();
    }

    // ---- messages

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSenderUserId(userId);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        add(message);
        if (callback == null) return;
        callback.onAttached(message);
        if (connected) callback.onSuccess(message);
        else callback.onError(message, ErrorCode.NOT_CONNECTED);
    }

    public void sendLocationMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(message, pushContent, pushData, callback);
    }

    public void insertOutgoingMessage(ConversationType type, String targetId, Message.SentStatus sentStatus, MessageContent content,
                                      long sentTime, RongIMClient.ResultCallback<Message> callback) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageDirection(Message.MessageDirection.SEND);
        m.setSenderUserId(userId);
        m.setSentStatus(sentStatus);
        m.setSentTime(sentTime);
        add(m);
        if (callback != null) callback.onSuccess(m);
    }

    /** Stores the message as received from senderUserId, then hands it to the receive listener. */
    public void insertIncomingMessage(ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus receivedStatus,
                                      MessageContent content, long sentTime, RongIMClient.ResultCallback<Message> callback) {
        Message m = incoming(type, targetId, senderUserId, receivedStatus, content, sentTime);
        if (callback != null) callback.onSuccess(m);
        if (receiveListener != null) receiveListener.onReceived(m, 0);
    }

    /**
     * Stand-in hook for a message that arrives from another user: the content is decoded from its bytes by the
     * type registered under objectName. A private message from a blacklisted user is dropped (null).
     */
    public Message receiveMessage(ConversationType type, String targetId, String senderUserId, String objectName, byte[] data) {
        Class<? extends MessageContent> c = messageTypes.get(objectName);
        if (c == null || (type == ConversationType.PRIVATE && store().blacklist.contains(senderUserId))) return null;
        MessageContent content;
        try {
            content = c.getConstructor(byte[].class).newInstance((Object) data);
        } catch (Exception e) {
            throw new IllegalArgumentException(objectName, e);
        }
        Message m = incoming(type, targetId, senderUserId, new Message.ReceivedStatus(0), content, System.currentTimeMillis());
        if (receiveListener != null) receiveListener.onReceived(m, 0);
        return m;
    }

    /** The conversation's messages, oldest first. */
    public List<Message> getMessages(ConversationType type, String targetId) {
        List<Message> list = store().messages.get(key(type, targetId));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void deleteMessages(int[] messageIds, RongIMClient.ResultCallback<Boolean> callback) {
        for (List<Message> list : store().messages.values()) {
            for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                int id = it.next().getMessageId();
                for (int d : messageIds) if (d == id) it.remove();
            }
        }
        updateAll();
        if (callback != null) callback.onSuccess(true);
    }

    /** Takes the message back: it leaves the conversation. */
    public void recallMessage(Message message, String pushContent) {
        deleteMessages(new int[]{message.getMessageId()}, null);
    }

    public void clearMessages(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        List<Message> list = store().messages.get(key(type, targetId));
        if (list != null) list.clear();
        update(type, targetId);
        if (callback != null) callback.onSuccess(true);
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        for (Message m : getMessages(type, targetId)) m.getReceivedStatus().setRead();
        update(type, targetId);
        if (callback != null) callback.onSuccess(true);
    }

    // ---- conversations

    /** The user's conversations: pinned first, then newest first. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        List<Conversation> list = new ArrayList<>(store().conversations.values());
        list.sort((a, b) -> a.isTop() != b.isTop() ? (a.isTop() ? -1 : 1) : Long.compare(b.getSentTime(), a.getSentTime()));
        callback.onSuccess(list);
    }

    public void getConversation(ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(store().conversations.get(key(type, targetId)));
    }

    public UIConversation getUIConversation(Conversation c) {
        return new UIConversation(c, getConversationTitle(c.getConversationType(), c.getTargetId()));
    }

    /** Removes the conversation and its messages. */
    public void removeConversation(ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean had = store().conversations.remove(key(type, targetId)) != null;
        store().messages.remove(key(type, targetId));
        changed();
        if (callback != null) callback.onSuccess(had);
    }

    public void setConversationToTop(ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        conversation(type, targetId).setTop(isTop);
        changed();
        if (callback != null) callback.onSuccess(true);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        conversation(type, targetId).setNotificationStatus(status);
        changed();
        if (callback != null) callback.onSuccess(status);
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation c = store().conversations.get(key(type, targetId));
        callback.onSuccess(c == null ? Conversation.ConversationNotificationStatus.NOTIFY : c.getNotificationStatus());
    }

    // ---- blacklist

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        store().blacklist.add(userId);
        if (callback != null) callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        store().blacklist.remove(userId);
        if (callback != null) callback.onSuccess();
    }

    public void getBlacklist(RongIMClient.GetBlacklistCallback callback) {
        callback.onSuccess(store().blacklist.toArray(new String[0]));
    }

    public void getBlacklistStatus(String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        callback.onSuccess(store().blacklist.contains(userId) ? RongIMClient.BlacklistStatus.IN_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    // ---- internals

    private static Handler handler() {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    private static void status(ConnectionStatus s) {
        if (statusListener != null) statusListener.onChanged(s);
    }

    private static Store store() {
        String k = userId == null ? "" : userId;
        Store s = stores.get(k);
        if (s == null) stores.put(k, s = new Store());
        return s;
    }

    private static String key(ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static Conversation conversation(ConversationType type, String targetId) {
        Conversation c = store().conversations.get(key(type, targetId));
        if (c == null) store().conversations.put(key(type, targetId), c = new Conversation(type, targetId));
        return c;
    }

    private static Message incoming(ConversationType type, String targetId, String senderUserId, Message.ReceivedStatus status,
                                    MessageContent content, long sentTime) {
        Message m = Message.obtain(targetId, type, content);
        m.setMessageDirection(Message.MessageDirection.RECEIVE);
        m.setSenderUserId(senderUserId);
        m.setReceivedStatus(status != null ? status : new Message.ReceivedStatus(0));
        m.setSentTime(sentTime);
        add(m);
        return m;
    }

    private static synchronized void add(Message m) {
        m.setMessageId(nextMessageId++);
        m.setUId(UUID.randomUUID().toString());
        String k = key(m.getConversationType(), m.getTargetId());
        List<Message> list = store().messages.get(k);
        if (list == null) store().messages.put(k, list = new ArrayList<>());
        list.add(m);
        list.sort((a, b) -> a.getSentTime() != b.getSentTime() ? Long.compare(a.getSentTime(), b.getSentTime())
                : Integer.compare(a.getMessageId(), b.getMessageId()));
        update(m.getConversationType(), m.getTargetId());
    }

    private static void updateAll() {
        for (Conversation c : new ArrayList<>(store().conversations.values())) update(c.getConversationType(), c.getTargetId());
        changed();
    }

    /** Sets the conversation's latest message and unread count from its messages (creating it on a first message). */
    private static void update(ConversationType type, String targetId) {
        List<Message> list = store().messages.get(key(type, targetId));
        if ((list == null || list.isEmpty()) && !store().conversations.containsKey(key(type, targetId))) return;
        Conversation c = conversation(type, targetId);
        int unread = 0;
        if (list != null) for (Message m : list) {
            if (m.getMessageDirection() == Message.MessageDirection.RECEIVE && !m.getReceivedStatus().isRead()) unread++;
        }
        c.setUnreadMessageCount(unread);
        c.setLatest(list == null || list.isEmpty() ? null : list.get(list.size() - 1));
        changed();
    }

    private static void changed() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler().post(RongIM::changed);
            return;
        }
        for (Runnable r : new ArrayList<>(observers)) r.run();
    }

    // ---- listener types

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo user, String targetId);

        boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo user, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        /** true: handled by the app; false: the conversation is opened. */
        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
