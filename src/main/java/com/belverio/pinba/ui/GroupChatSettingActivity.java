/*
 * A settings screen for one group chat, identified by the "targetId" intent extra. On creation it
 * shows the pin and notify state from a local database record, then fetches the group from the
 * server. Each time a group entity arrives, from that response or from an EventBus
 * UpdateGroupMessage, init() redraws the screen. Pin and mute changes go through the RongIM client
 * and are saved locally from its success callbacks. A new avatar runs through several steps in
 * order: permission check, image picker with crop, file token request, upload, then updateGroup,
 * with requestDialog kept up across them. The bottom button dissolves the group for its controller
 * and leaves it for anyone else, then clears the local conversation and returns to MainActivity.
 */
package com.belverio.pinba.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.belverio.pinba.BaseActivity;
import com.belverio.pinba.R;
import com.belverio.pinba.application.MyApplication;
import com.belverio.pinba.entity.ChatTopAndNotifyEntity;
import com.belverio.pinba.entity.FileTokenEntity;
import com.belverio.pinba.entity.GroupEntity;
import com.belverio.pinba.evenbusMessage.UpdateGroupMessage;
import com.belverio.pinba.network.Response;
import com.belverio.pinba.network.SupportSubscriber;
import com.belverio.pinba.request.GroupDissolution;
import com.belverio.pinba.request.GroupExit;
import com.belverio.pinba.utils.AppUtils;
import com.belverio.pinba.utils.ContextParameter;
import com.belverio.pinba.utils.GlideApp;
import com.belverio.pinba.utils.RXUtils;
import com.belverio.pinba.utils.StringUtils;
import com.belverio.pinba.utils.T;
import com.belverio.pinba.view.LoadingDialog;
import com.belverio.pinba.view.RoundImageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.ex.DbException;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class GroupChatSettingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

	@BindView(R.id.group_img)
	RoundImageView groupImg;
	@BindView(R.id.header_left_icon)
	ImageView headerLeftIcon;
	@BindView(R.id.header_title)
	TextView headerTitle;
	@BindView(R.id.is_group_name)
	TextView isGroupName;
	@BindView(R.id.confrim)
	Button confrim;
	@BindView(R.id.re_transfer)
	RelativeLayout reTransfer;
	@BindView(R.id.header_layout)
	LinearLayout headerLayout;
	@BindView(R.id.re_group_name)
	RelativeLayout reGroupName;
	@BindView(R.id.re_notice)
	LinearLayout reNotice;
	@BindView(R.id.notice)
	TextView notice;
	@BindView(R.id.is_top)
	TextView isTop;
	@BindView(R.id.is_sound)
	TextView isSound;
	/**
	 * Group conversation id. It is the key for IM calls, the rong_id column of the local record
	 * and the server group requests.
	 */
	private String targetId;
	/**
	 * Local pin and notify record for targetId, loaded or created in init(). is_top 1 means
	 * pinned, and notify 0 means muted.
	 */
	private ChatTopAndNotifyEntity chatTopAndNotifyEntity;
	/**
	 * Null until groupInfo() or an UpdateGroupMessage supplies it. While it is null, the edit,
	 * transfer, avatar and exit/dissolve actions do nothing.
	 */
	private GroupEntity groupEntity;
	/**
	 * Image chosen in onActivityResult(), uploaded by upload() and shown in the avatar once
	 * updateGroup succeeds.
	 */
	private File file;
	/**
	 * Covers server requests: token, upload, group update, exit and dissolution. loadingDialog
	 * covers only clearing history.
	 */
	private LoadingDialog requestDialog;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_chat_setting);
		ButterKnife.bind(this);
		headerLayout.setBackgroundColor(AppUtils.getColor(this));
		confrim.setBackground(getDrawable(AppUtils.getIconbtnBg()));
		headerLeftIcon.setImageResource(R.mipmap.back_white);
		headerTitle.setText(R.string.GroupChatSetting_setting);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		targetId = getIntent().getExtras().getString("targetId");
		loadingDialog = new LoadingDialog(this);
		// Paired with the unregister in onDestroy(). It lets group edits made on other screens
		// reach onEventMainThread.
		EventBus.getDefault().register(this);
		requestDialog = new LoadingDialog(this);
		// init() runs first with groupEntity still null, so the pin and sound labels appear at
		// once. groupInfo() then calls init() again with the server data.
		init();
		groupInfo();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void init() {
		try {
			// Looks up the record by rong_id. On the first visit none exists, so a record with
			// notify 1 (sound on) is created and saved.
			chatTopAndNotifyEntity =
					MyApplication.dbManager.selector(ChatTopAndNotifyEntity.class).where("rong_id", "=", targetId).findFirst();
			if (chatTopAndNotifyEntity == null) {
				chatTopAndNotifyEntity = new ChatTopAndNotifyEntity();
				chatTopAndNotifyEntity.setRong_id(targetId);
				chatTopAndNotifyEntity.setNotify(1);
				MyApplication.dbManager.saveOrUpdate(chatTopAndNotifyEntity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		// Any is_top value other than 1 shows "off". Any notify value other than 0 shows "on".
		if (chatTopAndNotifyEntity.getIs_top() == 1) {
			isTop.setText(R.string.on);
		} else {
			isTop.setText(R.string.off);
		}
		if (chatTopAndNotifyEntity.getNotify() == 0) {
			isSound.setText(R.string.off);
		} else {
			isSound.setText(R.string.on);

		}

		// Default label until the group is known. The branch below swaps it for the controller.
		confrim.setText(R.string.GroupChatSetting_exit);
		if (groupEntity != null) {
			GlideApp.with(this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.defalt_group).load(groupEntity.getGroup_image())
					.into(groupImg);
			isGroupName.setText(groupEntity.getGroup_name());
			notice.setText(groupEntity.getGroup_notice());
			// Compares the group's controller id with the logged-in user's id. Only the controller
			// sees the transfer row and the dissolve label. For everyone else the name, notice and
			// avatar rows stop responding to taps.
			if (groupEntity.getGroup_controller() == ContextParameter.getUsersInfo().getId_()) {
				reTransfer.setVisibility(View.VISIBLE);
				confrim.setText(R.string.GroupChatSetting_dissolution);
			} else {
				reTransfer.setVisibility(View.GONE);
				confrim.setText(R.string.GroupChatSetting_exit);
				reGroupName.setClickable(false);
				reNotice.setClickable(false);
				groupImg.setClickable(false);
			}

		}

	}

	@OnClick({R.id.header_left_icon, R.id.re_member_list, R.id.re_top, R.id.re_sound, R.id.re_clean, R.id.confrim, R.id.group_img, R.id.re_group_name,
			R.id.re_notice, R.id.re_complaint, R.id.re_transfer})
	public void onViewClicked(View view) {
		// One bundle is shared by all cases. Each case fills only the keys its target screen
		// reads.
		Bundle bundle = new Bundle();
		switch (view.getId()) {
			case R.id.header_left_icon:
				finish();
				break;
			case R.id.re_member_list:
				bundle.putString("targetId", targetId);
				AppUtils.toActivity(this, GroupMembersActivity.class, bundle);
				break;
			case R.id.re_group_name:
				if (groupEntity != null) {
					bundle.putSerializable("groupEntity", groupEntity);
					// The type value chooses which field ChatEditActivity edits: 2 here, 3 for the
					// notice.
					bundle.putSerializable("type", 2);
					AppUtils.toActivity(this, ChatEditActivity.class, bundle);
				}
				break;
			case R.id.re_notice:
				if (groupEntity != null) {
					bundle.putSerializable("groupEntity", groupEntity);
					bundle.putSerializable("type", 3);
					AppUtils.toActivity(this, ChatEditActivity.class, bundle);
				}
				break;
			case R.id.re_top:
				// Requests the opposite of the stored state. For example, stored is_top 0 asks for
				// pinned (true). On success with true, the stored value flips to 1 and the label
				// shows "on".
				boolean is_top = false;
				if (chatTopAndNotifyEntity.getIs_top() == 0) {
					is_top = true;
				}
				RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, targetId, is_top, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						// The local value flips only when the SDK reports true. The record is
						// saved after every success callback either way.
						if (aBoolean) {
							if (chatTopAndNotifyEntity.getIs_top() == 0) {
								isTop.setText(R.string.on);
								chatTopAndNotifyEntity.setIs_top(1);
							} else {
								isTop.setText(R.string.off);
								chatTopAndNotifyEntity.setIs_top(0);
							}
						}
						try {
							MyApplication.dbManager.saveOrUpdate(chatTopAndNotifyEntity);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}

					// On error nothing changes on screen or in the record.
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {

					}
				});
				break;
			case R.id.re_sound:
				// Stored notify 0 (muted) requests NOTIFY. Any other value requests
				// DO_NOT_DISTURB.
				Conversation.ConversationNotificationStatus is_notif = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
				if (chatTopAndNotifyEntity.getNotify() == 0) {
					is_notif = Conversation.ConversationNotificationStatus.NOTIFY;
				}
				RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, targetId, is_notif,
						new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
							@Override
							public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
								// Label and stored value follow the status returned by the SDK,
								// not the one requested.
								if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
									isSound.setText(R.string.off);
									chatTopAndNotifyEntity.setNotify(0);
								} else {
									isSound.setText(R.string.on);
									chatTopAndNotifyEntity.setNotify(1);
								}
								try {
									MyApplication.dbManager.saveOrUpdate(chatTopAndNotifyEntity);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {

							}
						});
				break;
			case R.id.re_clean:
				AlertDialog.Builder cleanBuilder = new AlertDialog.Builder(this);
				cleanBuilder.setTitle(R.string.remain);
				cleanBuilder.setMessage(R.string.clean_history_remind);
				cleanBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Messages are cleared only after the user confirms. loadingDialog stays up until
				// either callback dismisses it and shows a toast.
				cleanBuilder.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadingDialog.show();
						RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onSuccess(Boolean aBoolean) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								T.show(GroupChatSettingActivity.this, R.string.clean_success, Toast.LENGTH_SHORT);
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								T.show(GroupChatSettingActivity.this, R.string.clean_faild, Toast.LENGTH_SHORT);
							}
						});
					}
				});
				Dialog cleanDialog = cleanBuilder.create();
				cleanDialog.show();
				break;
			case R.id.re_complaint:
				bundle.putInt("report_type", 991007);
				// Drops the first five characters of targetId and parses the rest as the long id
				// for the complaint screen. parseLong throws if the rest is not numeric.
				String str = targetId.substring(5, targetId.length());
				long id = Long.parseLong(str);
				bundle.putLong("id", id);
				AppUtils.toActivity(this, ComplaintActivity.class, bundle);
				break;
			case R.id.confrim:
				if (groupEntity != null) {
					// The same controller test as in init() decides between dissolving and
					// leaving. Each action runs only after its confirm dialog.
					if (ContextParameter.getUsersInfo().getId_() == groupEntity.getGroup_controller()) {
						AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.remain).setMessage(R.string.dissolution_group_remaind)
								.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										dissolution();
									}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						dialog.show();
					} else {
						AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.remain).setMessage(R.string.exit_group_remaind)
								.setPositiveButton(R.string.confrim, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										exit();

									}
								}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create();
						dialog.show();
					}
				}
				break;
			case R.id.group_img:
				String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
				if (groupEntity == null) {
					break;
				}
				// Opens the picker at once if storage read access is already granted. Otherwise it
				// requests access with code 0. onPermissionsGranted is empty, so after granting,
				// the picker opens on the next tap.
				if (EasyPermissions.hasPermissions(this, perms)) {
					choisePortrait();
				} else {
					EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions), 0, perms);
				}
				break;
			case R.id.re_transfer:
				if (groupEntity != null) {
					// Type 1 is passed to the member chooser together with the current group
					// entity.
					bundle.putSerializable("groupEntity", groupEntity);
					bundle.putInt("type", 1);
					AppUtils.toActivity(this, ChoiceGroupMmberActivity.class, bundle);
				}
				break;

		}
	}

	private void groupInfo() {
		// GETs "groupInfo" with targetId. Only a non-null data payload replaces groupEntity and
		// redraws. Other responses leave the screen in its local-only state.
		RXUtils.requestGet(this, targetId, "groupInfo", new SupportSubscriber<Response<GroupEntity>>() {
			@Override
			public void onNext(Response<GroupEntity> response) {
				if (response.getData() != null) {
					groupEntity = response.getData();
					init();
				}
			}
		});
	}

	@Subscribe
	public void onEventMainThread(UpdateGroupMessage message) {
		// Takes the edited entity, then refreshes the IM client's cached group name and image so
		// other screens see the change. An empty image string becomes a null Uri.
		groupEntity = message.getEntity();
		Group group = new Group(groupEntity.getGroup_rong_id(), groupEntity.getGroup_name(), StringUtils.isEmpty(groupEntity.getGroup_image()) ? null : Uri.parse(groupEntity.getGroup_image()));
		RongIM.getInstance().refreshGroupInfoCache(group);
		init();
	}


	private void choisePortrait() {
		// Sets the application-wide crop type before the picker opens.
		MyApplication.getAppliation().setCropType(1);
		String cachePath = BoxingFileHelper.getCacheDir(this);
		// An empty cache path means there is nowhere to write the cropped image, so a toast is
		// shown instead of the picker.
		if (TextUtils.isEmpty(cachePath)) {
			Toast.makeText(this, R.string.boxing_storage_deny, Toast.LENGTH_SHORT).show();
		} else {
			// The crop output goes to a file URI in the cache directory, named by the current time
			// in milliseconds with a ".png" suffix. This gives each pick its own file name.
			Uri destUri = new Uri.Builder().scheme("file")
					.appendPath(cachePath)
					.appendPath(String.format(Locale.US, "%s.png", System.currentTimeMillis())).build();
			BoxingConfig singleCropImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withCropOption(new BoxingCropOption(destUri));
			// Request code 1 is the one onActivityResult() matches to start the upload chain.
			Boxing.of(singleCropImgConfig).withIntent(this, BoxingActivity.class)
					.start(this, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored. For request 1 only the first selected media is
		// used, and its path becomes the file to upload.
		if (resultCode == Activity.RESULT_OK) {
			final ArrayList<BaseMedia> medias = Boxing.getResult(data);
			if (requestCode == 1) {
				List<String> pathList = new ArrayList<>(1);
				final BaseMedia baseMedia = medias.get(0);
				file = new File(baseMedia.getPath());
				getToken();
			}
		}
	}

	private void upload(final FileTokenEntity entity) {
		if (entity == null) {
			if (requestDialog.isShowing()) {
				requestDialog.dismiss();
			}
		} else {
			// Uploads the file under the server-issued name plus ".png", authorised by the
			// returned token. The final null passes no extra upload options.
			MyApplication.uploadManager.put(file, entity.getFileName() + ".png", entity.getToken(), new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					if (info.isOK()) {
						// On success the group's image becomes that same key, and the whole entity
						// is posted by updateGroup(). On failure the dialog closes and an
						// upload-failed toast shows.
						groupEntity.setGroup_image(entity.getFileName() + ".png");
						updateGroup();
					} else {
						if (requestDialog.isShowing())
							requestDialog.dismiss();
						T.show(GroupChatSettingActivity.this, R.string.upload_failed, Toast.LENGTH_SHORT);
					}
				}
			}, null);
		}
	}

	private void getToken() {
		// The dialog shown here stays up through upload() and updateGroup(). Every failure branch
		// along the chain dismisses it.
		requestDialog.show();
		RXUtils.requestGet(this, "", "getFileToken", new SupportSubscriber<Response<FileTokenEntity>>() {
			@Override
			public void onNext(Response<FileTokenEntity> response) {
				// Only code 200 proceeds. The data may still be null, and upload() handles that by
				// dismissing the dialog.
				if (response.getCode() == 200) {
					upload(response.getData());
				} else {
					if (requestDialog.isShowing())
						requestDialog.dismiss();
				}
			}

			@Override
			public void onResponseError(Response response) {
				super.onResponseError(response);
				if (requestDialog.isShowing())
					requestDialog.dismiss();
			}
		});
	}

	private void updateGroup() {
		// Fills uid with the current user and group_id from the entity's id_ before posting. The
		// server request reads those fields.
		groupEntity.setUid(ContextParameter.getUsersInfo().getId_());
		groupEntity.setGroup_id(groupEntity.getId_());
		RXUtils.requestPost(this, groupEntity, "updateGroup", new SupportSubscriber<Response>() {
			@Override
			public void onNext(Response response) {
				requestDialog.dismiss();
				// On code 200 the avatar is redrawn from the local file just uploaded, not
				// re-fetched. Other codes show the server message.
				if (response.getCode() == 200) {
					GlideApp.with(GroupChatSettingActivity.this).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.defalt_group)
							.load(file).into(groupImg);
				} else {
					T.show(GroupChatSettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onResponseError(Response response) {
				super.onResponseError(response);
				requestDialog.dismiss();
				T.show(GroupChatSettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
		// This will display a dialog directing them to enable the permission in app settings.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}

	}

	private void exit() {
		// Posts "groupExit" with the current user and targetId. The dialog closes as soon as any
		// response arrives.
		requestDialog.show();
		GroupExit groupExit = new GroupExit();
		groupExit.setUid(ContextParameter.getUsersInfo().getId_());
		groupExit.setGroup_id(targetId);
		RXUtils.requestPost(this, groupExit, "groupExit", new SupportSubscriber<Response>() {
			@Override
			public void onNext(Response response) {
				requestDialog.dismiss();
				if (response.getCode() == 200) {
					// After the server confirms, local messages are cleared and the conversation
					// is removed. Both calls are asynchronous, their results are ignored, and
					// navigation does not wait for them.
					RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
					RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
					// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the task
					// and closes the screens above it, this one included.
					AppUtils.toActivity(GroupChatSettingActivity.this, MainActivity.class, Intent.ACTION_VIEW,
							Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					T.show(GroupChatSettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onResponseError(Response response) {
				super.onResponseError(response);
				requestDialog.dismiss();
				T.show(GroupChatSettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}

	private void dissolution() {
		// Same flow as exit() but posts "groupDissolution". It is reachable only from the
		// controller's confirm dialog.
		requestDialog.show();
		GroupDissolution groupDissolution = new GroupDissolution();
		groupDissolution.setUid(ContextParameter.getUsersInfo().getId_());
		groupDissolution.setGroup_id(targetId);
		RXUtils.requestPost(this, groupDissolution, "groupDissolution", new SupportSubscriber<Response>() {
			@Override
			public void onNext(Response response) {
				requestDialog.dismiss();
				// On code 200 the local conversation is cleared and removed, as in exit(), before
				// returning to MainActivity. Other codes show the server message and stay on this
				// screen.
				if (response.getCode() == 200) {
					RongIM.getInstance().clearMessages(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
					RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, targetId, new RongIMClient.ResultCallback<Boolean>() {
						@Override
						public void onSuccess(Boolean aBoolean) {

						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {

						}
					});
					AppUtils.toActivity(GroupChatSettingActivity.this, MainActivity.class, Intent.ACTION_VIEW,
							Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					T.show(GroupChatSettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onResponseError(Response response) {
				super.onResponseError(response);
				requestDialog.dismiss();
				T.show(GroupChatSettingActivity.this, response.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}
}
