/*
 * Runs one chat screen on top of the RongIM conversation fragment: it reads the conversation type,
 * target id and title from the launch Uri, sets up the header and a not-a-friend banner, and
 * installs a shared click listener while in the foreground. Long-pressing a message opens a menu
 * whose entries depend on message type, the recall setting and whether a derived message already
 * exists. A voice message can be decoded to PCM and fed to the iFlytek SpeechRecognizer, and a
 * text message can be sent to TranslateUtils; either result is inserted as a TranslateMessage
 * right after the original. TranslateEntity rows link each original message id to its inserted
 * message id, so the menu can offer removal; those rows and messages are deleted when the screen
 * is destroyed.
 */
package com.belverio.pinba.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.RongUsersEntity;
import com.belverio.pinba.entity.TranslateEntity;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.Friends;
import com.belverio.pinba.rongcloudMessage.TranslateMessage;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.AudioDecode;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.utils.TranslateUtils;
import com.belverio.pinba.utils.UriUtils;
import com.belverio.pinba.view.chatpop.ChatPromptViewManager;
import com.belverio.pinba.view.chatpop.Location;
import com.belverio.pinba.view.chatpop.PromptViewHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PingbaConversationActivity extends BaseActivity {

    @BindView(R.id.not_friend_layout)
    RelativeLayout notFriendLayout;
    @BindView(R.id.add)
    TextView add;
    @BindView(R.id.header_left_icon)
    ImageView headerLeftIcon;
    @BindView(R.id.header_title)
    TextView headerTitle;
    @BindView(R.id.header_img)
    ImageView headerImg;
    @BindView(R.id.header_right_text)
    TextView headerRightText;
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * The message being transcribed, set just before recognition starts and read by printResult
     * when the last result arrives; a second transcription started earlier overwrites it.
     */
    private Message message;
    private String title;
    private TranslateUtils translateUtils;
    private Conversation.ConversationType conversationType;
    /**
     * Labels of the menu currently shown; item clicks are dispatched by comparing these strings,
     * so every label resource must have distinct text.
     */
    private String[] dataArray;
    private SpeechRecognizer mIat;
    /**
     * Partial recognition texts keyed by each result's sn field; LinkedHashMap keeps arrival order
     * so concatenating the values rebuilds the sentence.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Holds the return value of the last startListening call; 0 is the only value that lets
     * decoding start.
     */
    int ret = 0; // 函数调用返回值
    private String mEngineType = "cloud";
    /**
     * Set true by the recognizer listener when the final result arrives, and cleared again once
     * the derived message has been inserted.
     */
    private boolean isLast = false;
    private SharedPreferences mSharedPreferences;
    private String targetId;
    /**
     * Decoder of the voice file being transcribed; each transcription replaces it with a new
     * instance.
     */
    private AudioDecode audioDecode;
    /**
     * Built in onCreate, installed on the shared RongIM instance in onResume and removed in
     * onPause.
     */
    private RongIM.ConversationClickListener clickListener;


    /**
     * Reads everything from the launch Uri, so the intent must carry data with title and targetId
     * query parameters and a path ending in the conversation type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingba_conversation);

        ButterKnife.bind(this);

        title = getIntent().getData().getQueryParameter("title");
        targetId = getIntent().getData().getQueryParameter("targetId");

        Uri uri = getIntent().getData();
        // The last path segment names the type, for example a path ending in "private" becomes
        // "PRIVATE"; valueOf throws IllegalArgumentException when the name matches no
        // ConversationType.
        String typeStr = uri.getLastPathSegment().toUpperCase(Locale.US);
        conversationType = Conversation.ConversationType.valueOf(typeStr);


        //群聊和单聊时显示右上角按钮
        if (conversationType == Conversation.ConversationType.PRIVATE || conversationType == Conversation.ConversationType.GROUP) {
            headerImg.setImageResource(R.mipmap.icon_settings);
        }
        // Header color follows the app theme color from AppUtils, matching the underlined add link
        // below.
        headerLayout.setBackgroundColor(AppUtils.getColor(this));
        headerLeftIcon.setImageResource(R.mipmap.back_white);

        headerTitle.setText(title);

        translateUtils = new TranslateUtils();


        // The init listener does nothing, so a failed engine init only shows up later as a
        // non-zero startListening result.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);


        add.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        add.setTextColor(AppUtils.getColor(this));

        //单聊对方不是好友时显示添加好友提示
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            try {
                // The friend's numeric id is taken from targetId by dropping its first five
                // characters; a shorter id or a non-numeric remainder throws, and only DbException
                // is caught here.
                int count = (int) MyApplication.dbManager.selector(RongUsersEntity.class).where("relationship_uid", "=", Integer.parseInt(targetId.substring(5, targetId.length()))).count();
                // No local RongUsersEntity row for this friend means they are not a contact, so
                // the add-friend banner is shown.
                if (count == 0) {
                    notFriendLayout.setVisibility(View.VISIBLE);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }

        }

        // The listener is set on the shared RongIM instance in onResume, not on this screen. Returning false
        // leaves the click to the kit's own handling.
        clickListener = new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                return false;
            }

            // Location messages open MapActvity with their coordinates and place name and consume
            // the click; every other type falls back to the kit.
            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                MessageContent messageContent = message.getContent();
                if (messageContent instanceof LocationMessage) {
                    LocationMessage locationMessage = (LocationMessage) messageContent;
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lat", locationMessage.getLat());
                    bundle.putDouble("lng", locationMessage.getLng());
                    bundle.putString("poi", locationMessage.getPoi());
                    AppUtils.toActivity(context, MapActvity.class, bundle);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            // Builds a menu for the pressed message and always consumes the long press, which
            // suppresses the kit's own long-press menu.
            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                MessageContent messageContent = message.getContent();

                // A database failure leaves count at 0, so the menu offers translate or convert
                // rather than remove.
                int count = 0;
                try {
                    count = (int) MyApplication.dbManager.selector(TranslateEntity.class).where("id_", "=", message.getMessageId()).count();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                // Four cases: voice or text, with or without recall enabled; count above 0 means a
                // derived message already exists, so the last entry becomes a remove option
                // instead of create. Other message types get only delete.
                if (getResources().getBoolean(R.bool.rc_enable_message_recall) && messageContent instanceof VoiceMessage) {
                    if (count > 0) {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.recall), getResources().getString(R.string.remove_text)};
                    } else {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.recall), getResources().getString(R.string.treated_text)};
                    }

                } else if (messageContent instanceof VoiceMessage) {
                    if (count > 0) {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.remove_text)};
                    } else {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.treated_text)};
                    }
                } else if (messageContent instanceof TextMessage && getResources().getBoolean(R.bool.rc_enable_message_recall)) {
                    if (count > 0) {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.recall), getResources().getString(R.string.remove_translate)};
                    } else {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.recall), getResources().getString(R.string.translate)};
                    }
                } else if (messageContent instanceof TextMessage) {
                    if (count > 0) {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.remove_translate)};
                    } else {
                        dataArray = new String[]{getResources().getString(R.string.delete), getResources().getString(R.string.translate)};
                    }
                } else {
                    dataArray = new String[]{getResources().getString(R.string.delete)};
                }
                // Menus for the current user's own messages anchor at the top right, other
                // senders' at the top left, matching which side of the chat the bubble sits on.
                PromptViewHelper pvHelper = new PromptViewHelper((Activity) context);
                if (message.getSenderUserId().equals(ContextParameter.getUsersInfo().getRongcloud_id())) {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager((Activity) context, dataArray, Location.TOP_RIGHT));

                } else {
                    pvHelper.setPromptViewManager(new ChatPromptViewManager((Activity) context, dataArray, Location.TOP_LEFT));
                }
                pvHelper.addPrompt(view);
                // The click handler reads dataArray and messageContent from the enclosing
                // long-press call, so the index maps to the menu just built.
                pvHelper.setOnItemClickListener(new PromptViewHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        //删除
                        if (dataArray[position].equals(getResources().getString(R.string.delete))) {
                            // Only the pressed message is deleted; a linked translation or
                            // transcript and its TranslateEntity row stay until removed or the
                            // screen is destroyed.
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                            //撤回
                        } else if (dataArray[position].equals(getResources().getString(R.string.recall))) {
                            RongIM.getInstance().recallMessage(message, "");
                            //语音转文本
                        } else if (dataArray[position].equals(getResources().getString(R.string.treated_text))) {
                            // Voice to text: results are cleared and the engine reconfigured
                            // before listening, because setParam resets every parameter and old sn
                            // keys would otherwise join the new text.
                            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                            // Stored on the activity because recognition results arrive later
                            // through mRecognizerListener, which has no other reference to the
                            // message.
                            PingbaConversationActivity.this.message = message;

                            mIatResults.clear();
                            // 设置参数
                            setParam();
                            // Set after setParam so it is not cleared; audio then reaches the
                            // engine only through the writeAudio calls below.
                            mIat.setParameter("audio_source", "-1");

                            ret = mIat.startListening(mRecognizerListener);
                            // Decoding starts only when the recognizer accepted the session;
                            // otherwise nothing is decoded and no message is inserted.
                            if (ret == 0) {
                                // A final local is used inside the completion listener so it
                                // always releases the decoder it belongs to, even if the field has
                                // been replaced.
                                final AudioDecode decoder = AudioDecode.newInstance();
                                try {
                                    audioDecode = decoder;
                                    // UriUtils turns the voice message Uri into a file path for
                                    // the decoder; any failure here or in prepare lands in the
                                    // catch below.
                                    audioDecode.setFilePath(UriUtils.getPath(PingbaConversationActivity.this,voiceMessage.getUri()));
                                    audioDecode.prepare();
                                    audioDecode.setOnCompleteListener(new AudioDecode.OnCompleteListener() {
                                        @Override
                                        public void completed(ArrayList<byte[]> pcmData) {
                                            // Each PCM chunk is written in order, then
                                            // stopListening asks the engine for its final result;
                                            // a null result cancels the session so no message is
                                            // inserted.
                                            if (pcmData != null) {
                                                for (byte[] data : pcmData) {
                                                    mIat.writeAudio(data, 0, data.length);
                                                }
                                                mIat.stopListening();
                                            } else {
                                                mIat.cancel();
                                            }
                                            decoder.release();
                                        }
                                    });
                                    // Decoding runs asynchronously, so this click returns at once
                                    // and the transcript appears later via printResult.
                                    audioDecode.startAsync();
                                }catch (Exception e){
                                    // On failure the session is cancelled and the decoder released
                                    // so the next attempt starts clean; the exception text is
                                    // shown in a toast.
                                    e.printStackTrace();
                                    mIat.cancel();
                                    decoder.release();
                                    T.show(PingbaConversationActivity.this, e + "!", Toast.LENGTH_SHORT);
                                }
                            }

                            //移除文本，并删除存文本的消息
                        } else if (dataArray[position].equals(getResources().getString(R.string.remove_text))) {

                            // Removing a transcript: find the link row for the pressed message,
                            // delete the row, then delete the inserted text message by its stored
                            // id.
                            TranslateEntity entity = null;
                            try {
                                entity = MyApplication.dbManager.selector(TranslateEntity.class).where("id_", "=", message.getMessageId()).findFirst();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            // With no link row nothing is deleted; this menu entry only appears
                            // when count was above 0.
                            if (entity != null) {
                                try {
                                    MyApplication.dbManager.delete(TranslateEntity.class, WhereBuilder.b("id_", "=", message.getMessageId()));
                                    RongIM.getInstance().deleteMessages(new int[]{entity.getText_id()}, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }


                            //文本翻译
                        } else if (dataArray[position].equals(getResources().getString(R.string.translate))) {
                            //显示翻译文本，并创建一条真实消息
                            TextMessage textMessage = (TextMessage) messageContent;

                            // Target language is the app's language setting, falling back to "zh"
                            // when unset; the source language is detected automatically.
                            String to = ContextParameter.getLanguage().getLanguageType();
                            if (StringUtils.isEmpty(to)) {
                                to = "zh";
                            }

                            try {
                                translateUtils.translate(textMessage.getContent(), "auto", to, new TranslateUtils.HttpCallBack() {

                                    @Override
                                    public void onSuccess(String result) {

                                        // The translated text becomes a TranslateMessage stored
                                        // locally, not sent to the other side.
                                        TranslateMessage translateMessage = new TranslateMessage();
                                        translateMessage.setContent(result);

                                        // Own messages get an outgoing copy and others an incoming
                                        // copy with the original sender, so the translation
                                        // appears on the same side as the original.
                                        if (message.getSenderUserId().equals(ContextParameter.getUsersInfo().getRongcloud_id())) {
                                            // The sent time is one more than the original's, which
                                            // places the translation directly after it when
                                            // messages are ordered by time.
                                            RongIM.getInstance().insertOutgoingMessage(message.getConversationType(), message.getTargetId(), Message.SentStatus.SENT, translateMessage, message.getSentTime() + 1, new RongIMClient.ResultCallback<Message>() {
                                                @Override
                                                public void onSuccess(Message m) {
                                                    // A successful insert records the link from original
                                                    // id to inserted id; saveOrUpdate replaces an
                                                    // existing row for the same original.
                                                    isLast = false;
                                                    TranslateEntity translateEntity = new TranslateEntity();
                                                    translateEntity.setId_(message.getMessageId());
                                                    translateEntity.setText_id(m.getMessageId());
                                                    try {
                                                        MyApplication.dbManager.saveOrUpdate(translateEntity);
                                                    } catch (DbException e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });
                                        } else {
                                            // Same as the outgoing branch, but the inserted
                                            // message carries the original sender id so it renders
                                            // as theirs.
                                            RongIM.getInstance().insertIncomingMessage(message.getConversationType(), message.getTargetId(), message.getSenderUserId(), new Message.ReceivedStatus(1), translateMessage, message.getSentTime() + 1, new RongIMClient.ResultCallback<Message>() {
                                                @Override
                                                public void onSuccess(Message m) {
                                                    isLast = false;
                                                    TranslateEntity translateEntity = new TranslateEntity();
                                                    translateEntity.setId_(message.getMessageId());
                                                    translateEntity.setText_id(m.getMessageId());
                                                    try {
                                                        MyApplication.dbManager.saveOrUpdate(translateEntity);
                                                    } catch (DbException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {

                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(String exception) {
                                        // Translation errors only show a toast; no message or link
                                        // row is created.
                                        T.show(PingbaConversationActivity.this, exception + "!", Toast.LENGTH_SHORT);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (dataArray[position].equals(getResources().getString(R.string.remove_translate))) {

                            // Removing a translation works exactly like removing a transcript:
                            // link row first, then the inserted message.
                            TranslateEntity entity = null;
                            try {
                                entity = MyApplication.dbManager.selector(TranslateEntity.class).where("id_", "=", message.getMessageId()).findFirst();
                            } catch (DbException e) {
                                e.printStackTrace();
                            }

                            if (entity != null) {
                                try {
                                    MyApplication.dbManager.delete(TranslateEntity.class, WhereBuilder.b("id_", "=", message.getMessageId()));
                                    RongIM.getInstance().deleteMessages(new int[]{entity.getText_id()}, new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                });
                // Returning true tells the kit the long press was handled here.
                return true;
            }
        };


    }

    /**
     * Handles the add-friend link, the settings icon and the back icon in the header.
     */
    @OnClick({R.id.add, R.id.header_img, R.id.header_left_icon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Adding a friend requires confirmation; only the positive button sends the
                // request.
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.add_friend).setMessage(R.string.add_friend_remaind).setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        addFriends();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                dialog.show();
                break;
            //点击设置
            case R.id.header_img:
                // Settings open only for private and group chats, each receiving the targetId;
                // other types do nothing on click.
                switch (conversationType) {
                    case PRIVATE:
                        Bundle bundle = new Bundle();
                        bundle.putString("targetId", targetId);
                        AppUtils.toActivity(PingbaConversationActivity.this, PrivateChatSettingActivity.class, bundle);
                        break;

                    case GROUP:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("targetId", targetId);
                        AppUtils.toActivity(PingbaConversationActivity.this, GroupChatSettingActivity.class, bundle1);
                        break;
                }
                break;

            case R.id.header_left_icon:
                finish();
                break;
        }
    }

    /**
     * Sends an add-friend request from the current user to the chat partner and reports the
     * server's answer in a toast.
     */
    private void addFriends() {
        Friends addFriends = new Friends();
        addFriends.setUid(ContextParameter.getUsersInfo().getId_());
        // Same id rule as in onCreate: the first five characters are dropped and the rest parsed,
        // here as a long.
        String str = targetId.substring(5, targetId.length());

        long id = Long.parseLong(str);
        addFriends.setRelationship_uid(id);
        RXUtils.requestPost(this, addFriends, "addFriends", new SupportSubscriber<Response>() {
            @Override
            public void onNext(Response response) {
                // Only code 200 counts as sent; any other code shows the server's message.
                if (response.getCode() == 200) {
                    T.show(PingbaConversationActivity.this, R.string.send_success, Toast.LENGTH_SHORT);
                } else {
                    T.show(PingbaConversationActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onResponseError(Response response) {
                super.onResponseError(response);
                T.show(PingbaConversationActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        // Init result is ignored.
        @Override
        public void onInit(int code) {

        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        // Only onResult does work; begin, end, error, volume and event callbacks are empty, so a
        // recognition error produces no message and no toast.
        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        // Every partial result goes to printResult; only a true isLast is copied to the activity
        // field, so later non-final results cannot clear it.
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (isLast) {
                PingbaConversationActivity.this.isLast = isLast;
            }

            printResult(results);

        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Resets and configures the recognizer for one cloud dictation session returning JSON, with
     * 8000 Hz PCM input to match the decoded voice audio.
     */
    public void setParam() {

        // 清空参数
        mIat.setParameter("params", null);
        mIat.setParameter("domain", "iat");
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 默认为内部翻译
        mIat.setParameter("addcap", "translate");
        mIat.setParameter("trssrc", "its");


        // English is used only when the language setting is exactly "en_us"; null or any other
        // value selects Mandarin Chinese.
        String lag = ContextParameter.getLanguage().getLanguageType();
        if (lag != null && lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
            // 设置语言区域
            mIat.setParameter("accent", null);
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", "mandarin");
        }


        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置输入音频格式和采样率
        mIat.setParameter("audio_format", "pcm");
        mIat.setParameter("sample_rate", "8000");
    }

    /**
     * Adds one recognition result to mIatResults, rebuilds the full text, and on the final result
     * inserts it as a TranslateMessage after the voice message.
     */
    private void printResult(RecognizerResult results) {
        String text = parseIatResult(results.getResultString());

        // sn stays null if the JSON cannot be parsed, and optString gives an empty string when the
        // field is missing; either way the text is still stored under that key.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A result with an sn already seen replaces the earlier text for that key instead of
        // appending, for example sn 1 "hel" then sn 2 "lo" gives "hello".
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Once any text has arrived the session is stopped, so the engine sends its final result
        // rather than waiting for more audio.
        if(!StringUtils.isEmpty(resultBuffer.toString())){
            mIat.stopListening();
        }

        // Insertion happens only after the final result; isLast then stays true until the insert
        // succeeds.
        if (isLast) {
            TranslateMessage translateMessage = new TranslateMessage();
            translateMessage.setContent(resultBuffer.toString());

            // Side selection matches the translate path: own voice messages get an outgoing
            // transcript, others an incoming one with the original sender.
            if (message.getSenderUserId().equals(ContextParameter.getUsersInfo().getRongcloud_id())) {
                RongIM.getInstance().insertOutgoingMessage(message.getConversationType(), message.getTargetId(), Message.SentStatus.SENT, translateMessage, message.getSentTime() + 1, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        //防止消息重复发送
                        isLast = false;
                        TranslateEntity translateEntity = new TranslateEntity();
                        // The callback parameter shadows the field, so the original id is read
                        // through PingbaConversationActivity.this while the inserted id comes from
                        // the parameter.
                        translateEntity.setId_(PingbaConversationActivity.this.message.getMessageId());
                        translateEntity.setText_id(message.getMessageId());
                        try {
                            MyApplication.dbManager.saveOrUpdate(translateEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            } else {
                // The inserted message sits one time unit after the original so it is listed right
                // after the voice message.
                RongIM.getInstance().insertIncomingMessage(message.getConversationType(), message.getTargetId(), this.message.getSenderUserId(), new Message.ReceivedStatus(1), translateMessage, message.getSentTime() + 1, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        isLast = false;
                        TranslateEntity translateEntity = new TranslateEntity();
                        translateEntity.setId_(PingbaConversationActivity.this.message.getMessageId());
                        translateEntity.setText_id(message.getMessageId());
                        try {
                            MyApplication.dbManager.saveOrUpdate(translateEntity);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }


    }

    /**
     * Joins the first candidate word of every entry in the ws array; for example ws entries with
     * cw words "he" and "llo" give "hello".
     */
    public String parseIatResult(String json) {
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // A missing ws array, or any other parse error, is caught below and yields whatever
            // text was gathered so far, possibly an empty string.
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                // Only the first candidate in cw is used; other alternatives are ignored.
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Installs this screen's listener each time it comes to the front, since another
        // conversation may have replaced it.
        RongIM.getInstance().setConversationClickListener(clickListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is shared; the conversation on top sets its own when it resumes.
        RongIM.getInstance().setConversationClickListener((RongIM.ConversationClickListener) null);
    }

    /**
     * Stops the recognizer, then deletes every inserted translation and transcript message along
     * with the link rows, so derived messages last only while this screen exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel drops any running session before destroy releases the engine; mIat was created in
        // onCreate, so it is never null here.
        mIat.cancel();
        mIat.destroy();

        //去除翻译消息和文本消息
        try {
            // findAll returns every link row in the table, not only this conversation's, so all
            // derived messages are removed.
            final List<TranslateEntity> tes = MyApplication.dbManager.findAll(TranslateEntity.class);
            if (tes != null) {
                for (final TranslateEntity te : tes) {
                    // Each inserted message is deleted by its stored id; rows are only cleared
                    // from the database when a deletion succeeds.
                    RongIM.getInstance().deleteMessages(new int[]{te.getText_id()}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            try {
                                // Each success deletes the whole list, so the rows go after the
                                // first success and later callbacks repeat the same delete.
                                MyApplication.dbManager.delete(tes);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onBackPressed() {
        // The conversation fragment gets the back key first, for example to close its input panel;
        // the screen finishes only when the fragment does not consume it.
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        if (!fragment.onBackPressed()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
