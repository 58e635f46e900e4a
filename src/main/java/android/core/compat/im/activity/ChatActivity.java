/*
 * Runs a one-to-one chat screen for the user whose code, name and gender come from the launching
 * intent. ChatPresenter supplies stored history through initMessage and new or changed messages
 * through NewMessage. Both build MessageItem rows in a staging list under its lock, sort it, and
 * let changeData copy it into the list the adapter shows, on the UI thread. Text, voice, photo and
 * video input each become a MessageItem whose message goes to presenter.sendMessage. EventBus
 * events update the block flag, the title and the connecting overlay; onDestroy cancels pending
 * block requests, detaches the presenter and unregisters.
 */
package android.core.compat.im.activity;

import android.app.Dialog;
import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.ResponseBean;
import android.core.compat.im.adapter.ChatMessageAdapter;
import android.core.compat.im.chat.ChatMessage;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.chat.holder.ImageMessageItem;
import android.core.compat.chat.holder.MessageItem;
import android.core.compat.chat.holder.TextMessageItem;
import android.core.compat.chat.holder.VideoMessageHolder;
import android.core.compat.chat.holder.VoiceMessageHolder;
import android.core.compat.im.manager.MessageItemFactory;
import android.core.compat.im.model.MessageStatus;
import android.core.compat.im.state.LoginState;
import android.core.compat.chat.view.ChatView;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.dialog.BlockDialog;
import android.core.compat.dialog.UpgradeDialog;
import android.core.compat.event.BlockEvent;
import android.core.compat.event.LevelEvent;
import android.core.compat.event.NoticeEvent;
import android.core.compat.event.TitleProvider;
import android.core.compat.util.BitmapSaver;
import android.core.compat.util.CommaListUtils;
import android.core.compat.util.LocationUtils;
import android.core.compat.util.SoftKeyboardResizer;
import android.core.compat.util.media.AudioPlayer;
import android.core.compat.util.media.VoiceRecorder;
import android.core.compat.view.im.ChatInput;
import android.core.compat.view.im.VoiceSendingView;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.guoxiaoxing.phoenix.core.PhoenixOption;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;
import com.guoxiaoxing.phoenix.core.model.MimeType;
import com.guoxiaoxing.phoenix.picker.Phoenix;
import com.jcodecraeer.xrecyclerview.SimpleViewSwitcher;
import com.jcodecraeer.xrecyclerview.progressindicator.AVLoadingIndicatorView;
import com.telritix.hookupmeet.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * onCreate uses listView, input and the other injected views right after super.onCreate, so they
 * must already be bound from these xUtils annotations by then.
 */
@ContentView(R.layout.im_att_chat)
public class ChatActivity extends BaseActivity implements ChatView {

    private static final String TAG = "ChatActivity";

    @ViewInject(R.id.list)
    private ListView listView;
    @ViewInject(R.id.input_panel)
    private ChatInput input;

    /**
     * Built in onCreate over uiMessageList, so the adapter reads that list directly and needs
     * notifyDataSetChanged after each change to it.
     */
    private ChatMessageAdapter adapter;

    protected ChatPresenter presenter;

    /**
     * Backing list of the adapter. It is refilled only from uiMessageListTemp inside changeData,
     * except for the direct edits in clearAllMessage and the context-menu delete.
     */
    private List<MessageItem> uiMessageList = new ArrayList<MessageItem>();

    /**
     * Staging list where incoming items are de-duplicated and sorted before display; it also
     * serves as the lock shared with changeData and the delete handler.
     */
    private List<MessageItem> uiMessageListTemp = new ArrayList<MessageItem>();

    private VoiceSendingView voiceSendingView;

    /**
     * Started in startSendVoice and stopped in endSendVoice; its duration and data are read only
     * after stop.
     */
    private VoiceRecorder recorder = new VoiceRecorder();

    public String userCode;

    public String userName;

    public int gender;

    /**
     * Replaced with a new empty list before each picker launch and passed as the preselected
     * media, so each pick starts with nothing selected.
     */
    private List<MediaEntity> mMediaList = new ArrayList<>();

    @ViewInject(R.id.tvBlock)
    private TextView tvBlock;

    @ViewInject(R.id.att_chat_pw_loading)
    private SimpleViewSwitcher att_chat_pw_loading;

    /**
     * Handles of the block and unblock requests, kept so onDestroy can cancel any that are still
     * running.
     */
    Callback.Cancelable blockCancelable;

    Callback.Cancelable unblockCancelable;

    @ViewInject(R.id.llLoading)
    protected LinearLayout llLoading;

    /**
     * Passed to updateShowTime on each new item. initMessage moves it forward record by record, so
     * each history item is compared with the record before it.
     */
    private ChatMessage previousMessage = null;  // Define a variable to store the previous message

    @Event({R.id.toolbar_rl_close, R.id.toolbar_rl_back, R.id.toolbar_rl_menu})
    private void OnClick(View v) {
        // Back and close both hide the keyboard before finish(); the menu button opens a
        // BlockDialog for the chat partner's code.
        switch (v.getId()) {
            case R.id.toolbar_rl_back:
            case R.id.toolbar_rl_close:
                closeKeyboard(); //关闭键盘
                finish(); //关闭页面
                break;
            case R.id.toolbar_rl_menu:
                BlockDialog dialog = new BlockDialog(mContext, userCode, 3);
                dialog.show();
                break;
        }
    }

    /**
     * Shows the loading view, then asks the server to block targetCode. On a success status it
     * marks the conversation's user blocked, shows a message with their name and posts
     * BlockEvent(true). Because this activity is registered on EventBus, onRefreshUserBlockUI also
     * receives that event. Any other status shows the server error, and a network failure shows a
     * generic error.
     */
    private void Block(final String targetCode) {
        super.ShowLoading();
        blockCancelable = ApiClient.blockUser(targetCode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                DismissLoading();
                if (response.getStatus() != ResponseCode.SUCCESS) {
                    ShowSerErrorTopMsg(response.getStatus());
                } else {
                    if (presenter != null && presenter.getConversation() != null) {
                        presenter.getConversation().getUser().setBlocked(true);
                        ShowTopMsg(String.format(getString(R.string.label_block_user), presenter.getConversation().getUserName()));
                    }
                    EventBus.getDefault().post(new BlockEvent(true));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Reverse of Block: on a success status it clears the blocked flag on the conversation's user
     * and posts BlockEvent(false). Errors are handled the same way.
     */
    private void unBlock(final String targetCode) {
        super.ShowLoading();
        unblockCancelable = ApiClient.unblockUser(targetCode, new ResultCallback<ResponseBean>() {
            @Override
            public void onSuccess(ResponseBean response) {
                DismissLoading();
                if (response.getStatus() != ResponseCode.SUCCESS) {
                    ShowSerErrorTopMsg(response.getStatus());
                } else {
                    if (presenter != null && presenter.getConversation() != null) {
                        ShowTopMsg(String.format(getString(R.string.label_unblock_user), presenter.getConversation().getUserName()));
                        presenter.getConversation().getUser().setBlocked(false);
                    }
                    EventBus.getDefault().post(new BlockEvent(false));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.system_network_error);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Replaces the displayed list with the staging list, copied under its lock, and scrolls to the
     * last row. The work is posted with runOnUiThread because the adapter and ListView must be
     * touched on the UI thread.
     */
    private synchronized void changeData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                synchronized (uiMessageListTemp) {
                    uiMessageList.clear();
                    uiMessageList.addAll(uiMessageListTemp);
                }
                adapter.notifyDataSetChanged();
                listView.setSelection(adapter.getCount() - 1);
            }
        });

    }

    /**
     * Collections.sort uses MessageItem's own ordering, so the display order is whatever its
     * compareTo defines.
     */
    private void orderBy() {

        if (uiMessageListTemp != null && uiMessageListTemp.size() > 0) {
            Collections.sort(uiMessageListTemp);
        }


    }


    @Override
    public void NewMessage(ChatMessage message) {
        if (mContext == null) {
            return;
        }

        if (message == null) {
            return;
        }
        synchronized (uiMessageListTemp) {
            MessageItem newMessageItem = MessageItemFactory.createMessageItem(message);
            if (uiMessageListTemp != null && uiMessageListTemp.size() > 0) {
                for (MessageItem messageItem : uiMessageListTemp) {
                    if (newMessageItem.equals(messageItem)) {
                        // Removing inside the for-each is only safe because the loop breaks right
                        // away, before the iterator advances again.
                        uiMessageListTemp.remove(messageItem);
                        break;
                    }
                }
            }
            newMessageItem.updateShowTime(previousMessage);
            uiMessageListTemp.add(newMessageItem);
            orderBy();

            changeData();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnPushMessageEvent(TitleProvider provider) {
    }

    public void clearAllMessage() {
        // Clears only the displayed list; uiMessageListTemp keeps its items, so the next
        // changeData shows them again.
        uiMessageList.clear();
        adapter.notifyDataSetChanged();
    }

    public void cancelSendVoice() {

    }

    @Override
    public void startSendVoice() {
        // Shows the recording indicator and starts capture; endSendVoice undoes both.
        voiceSendingView.setVisibility(View.VISIBLE);
        voiceSendingView.showRecording();
        recorder.start();
    }

    @Override
    public void endSendVoice() {
        // The recorder is stopped before its duration is read, so the check below sees the final
        // length. Anything under 1 is rejected with a toast and nothing is sent.
        voiceSendingView.release();
        voiceSendingView.setVisibility(View.GONE);
        recorder.stop();
        if (recorder.getDuration() < 1) {
            Toast.makeText(this, getResources().getString(R.string.chat_audio_too_short), Toast.LENGTH_SHORT).show();
        } else {
            MessageItem record = new VoiceMessageHolder(userCode, recorder.getDuration(), recorder.getVoiceData());
            presenter.sendMessage(record.getMessage());
        }

    }

    @Override
    public void initMessage(List<MessageRecord> list) {
        if (list == null || list.size() == 0) return;
        synchronized (uiMessageListTemp) {
            uiMessageListTemp.clear();
            for (MessageRecord record : list) {
                ChatMessage chatMessage = new ChatMessage(presenter.getConversation().getUser().getUserCode(), record);
                MessageItem messageItem = MessageItemFactory.createMessageItem(chatMessage);
                messageItem.updateShowTime(previousMessage);
                uiMessageListTemp.add(messageItem);
                previousMessage = chatMessage;
            }
            orderBy();
            changeData();
        }
    }

    @Override
    public void sendCall() {

    }

    @Override
    public void sendGift() {

    }

    @Override
    public void onSendMessageSuccess(ChatMessage message) {
        // Users whose gold flag is anything but 1 get the rate dialog after each successful send.
        // The input box is cleared only here, not in sendText.
        if (App.getCurrentUser().getIsgold() != 1) {
            LocationUtils.showRateUsDialog(mContext);
        }
        input.setText("");

    }

    public void initToolbar() {
        toolbar_rl_close.setVisibility(View.VISIBLE);
        toolbar_rl_back.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus registration comes first, and the presenter is created before the adapter
        // because the adapter takes it as a constructor argument.
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        userCode = getIntent().getStringExtra(IntentKeys.userProfileBasicCode);
        userName = getIntent().getStringExtra(IntentKeys.userProfileBasicName);
        gender = getIntent().getIntExtra(IntentKeys.userProfileBasicGender, 0);

        initToolbar();
        presenter = new ChatPresenter(this, userCode);
        CloseThis = false;
        input.setChatView(this);
        adapter = new ChatMessageAdapter(this, R.layout.im_item_message, userCode, userName, gender, uiMessageList, presenter);

        listView.setAdapter(adapter);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Touching the list collapses the input panel on ACTION_DOWN. Returning false lets the
        // ListView still handle the touch and scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    input.setInputMode(ChatInput.InputMode.NONE);
                }
                return false;
            }
        });
        SoftKeyboardResizer.attach(findViewById(android.R.id.content));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only records the first visible row; nothing else here reads it.
                this.firstVisibleItem = firstVisibleItem;
            }
        });
        // Registering the list enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        voiceSendingView = findViewById(R.id.voice_sending);
        // Attached only after the adapter, list and voice view are set up, since the presenter
        // calls back into this ChatView.
        presenter.attach();

        AVLoadingIndicatorView indicatorView = new AVLoadingIndicatorView(mContext);
        indicatorView.setIndicatorColor(ContextCompat.getColor(mContext, R.color.progress_view_color));
        indicatorView.setIndicatorId(-1);
        att_chat_pw_loading.setView(indicatorView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code passed by sendVideo() and REQUEST_PICK the one passed by sendPhoto().
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                // Only the first result is used, which matches the single-video limit set in
                // sendVideo. The compressed file is preferred and the original path is the
                // fallback.
                MediaEntity mediaEntity = Phoenix.result(data).get(0);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                String videoPath = mediaEntity.getCompressPath();
                if (TextUtils.isEmpty(videoPath)) {
                    videoPath = mediaEntity.getLocalPath();
                }
                retriever.setDataSource(videoPath);
                // 取视频开头的一帧作为缩略图
                Bitmap frame = retriever.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A random UUID file name under the cache folder gives each video its own
                // thumbnail file.
                String thumbPath = App.cacheDirPath + "/cache/" + UUID.randomUUID().toString() + ".jpg";
                // Nothing is sent when no frame could be extracted. The bitmap is recycled once
                // saved, because only the file path travels with the message.
                if (frame != null && !new File(thumbPath).exists()) {
                    BitmapSaver.save(frame, thumbPath);
                    if (frame != null && !frame.isRecycled()) {
                        frame.recycle();
                    }
                    sendVideo(thumbPath, videoPath);
                }
            }
        } else if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            sendPhoto(Phoenix.result(data));
        }
    }

    @Override
    protected void onDestroy() {
        // Requests still running are cancelled and their handles cleared before the activity goes
        // away.
        if (blockCancelable != null) {
            blockCancelable.cancel();
            blockCancelable = null;
        }
        if (unblockCancelable != null) {
            unblockCancelable.cancel();
            unblockCancelable = null;
        }
        closeKeyboard();
        if (presenter != null) {
            // The presenter is detached before it refreshes the conversation.
            presenter.detach();
            presenter.refreshConversation();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the shared player so a voice message does not keep playing after the screen leaves
        // the foreground.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Title and connecting overlay are refreshed on every resume. The overlay stays visible
        // while the presenter reports no connection.
        setToolbarTitle(presenter.getConversation().getUserName());
        if (presenter.isConnected()) {
            llLoading.setVisibility(View.GONE);
        } else {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The menu position indexes uiMessageList, the same list the adapter shows. Delete is
        // always offered; resend appears only for messages whose send failed.
        MessageItem item = uiMessageList.get(info.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if (item.isSendFail()) {
            menu.add(0, 2, 0, getString(R.string.chat_resend));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        MessageItem item = uiMessageList.get(info.position);
        switch (menuItem.getItemId()) {
            case 1:
                // Removes the message from the presenter and the staging list, then from the
                // displayed list by the same position.
                presenter.removeMessage(item.getMessage().getMessageId());
                synchronized (uiMessageListTemp) {
                    uiMessageListTemp.remove(item);
                }
                uiMessageList.remove(info.position);
                adapter.notifyDataSetChanged();
                break;
            case 2:
                // The failed message is set back to Sending and the same message object is passed
                // to sendMessage again.
                item.getMessage().getEntity().setStatus(MessageStatus.Sending.value());
                presenter.sendMessage(item.getMessage());
                break;
            case 3:
                item.release();
                break;
        }
        // Falls through to the base handler for every item, including the ones handled above.
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void sendPhoto() {
        mMediaList = new ArrayList<>();
        // Up to 9 images; the result arrives in onActivityResult under REQUEST_PICK.
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)// 主题
                .fileType(MimeType.ofImage())//显示的文件类型图片、视频、图片和视频
                .maxPickNumber(9)// 最大选择数量
                .minPickNumber(1)// 最小选择数量
                .spanCount(4)// 每行显示个数
                .enablePreview(true)// 是否开启预览
                .enableCamera(true)// 是否开启拍照
                .enableAnimation(true)// 选择界面图片点击效果
                .enableCompress(true)// 是否开启压缩
                .compressPictureFilterSize(100)//多少kb以下的图片不压缩
                .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                .thumbnailHeight(160)// 压缩后高度
                .savePath(App.cacheDirPath + "/cache/")// 保存目录
                .thumbnailWidth(160)// 压缩后宽度
                .pickedMediaList(mMediaList)// 已选中的数据，在预览时传递
                .videoFilterTime(30)//显示多少秒以内的视频或音频
                .mediaFilterSize(50 * 1024)//显示多少kb以下的图片/视频/音频
                .start(this, 1, REQUEST_PICK);
    }

    @Override
    public void sendVideo() {
        // A single video, with results returned under request code 200 in onActivityResult. The
        // picture compression threshold is 300 here, against 100 for photos.
        mMediaList = new ArrayList<>();
        Phoenix.with()
                .theme(PhoenixOption.THEME_DEFAULT)// 主题
                .fileType(MimeType.ofVideo())//显示的文件类型图片、视频、图片和视频
                .maxPickNumber(1)// 最大选择数量
                .minPickNumber(1)// 最小选择数量
                .spanCount(4)// 每行显示个数
                .enablePreview(true)// 是否开启预览
                .enableCamera(true)// 是否开启拍照
                .enableAnimation(true)// 选择界面图片点击效果
                .enableCompress(true)// 是否开启压缩
                .compressPictureFilterSize(300)//多少kb以下的图片不压缩
                .compressVideoFilterSize(1000)//多少kb以下的视频不压缩
                .thumbnailHeight(160)// 压缩后高度
                .savePath(App.cacheDirPath + "/cache/")// 保存目录
                .thumbnailWidth(160)// 压缩后宽度
                .pickedMediaList(mMediaList)// 已选中的数据，在预览时传递
                .videoFilterTime(90)//显示多少秒以内的视频或音频
                .mediaFilterSize(50 * 1024)//显示多少kb以下的图片/视频/音频
                .start(this, 1, 200);

    }

    /**
     * All picked images go into one ImageMessageItem as a comma-joined path string, each taking
     * its compressed path when present. For example, two picks build "/a.jpg,/b.jpg," before
     * CommaListUtils.removeTrailingComma is applied.
     */
    public void sendPhoto(List<MediaEntity> result) {

        if (result != null && result.size() > 0) {
            String paths = "";
            for (MediaEntity localMedia : result) {
                String path = localMedia.getCompressPath();
                path = TextUtils.isEmpty(path) ? localMedia.getLocalPath() : path;
                paths += path + ",";
            }
            String path = CommaListUtils.removeTrailingComma(paths);
            MessageItem photoItem = new ImageMessageItem(userCode, path);
            presenter.sendMessage(photoItem.getMessage());
        }
    }

    public void sendVideo(String path, String sourcePath) {
        // path is the saved thumbnail and sourcePath the video file, in the order onActivityResult
        // supplies them.
        MessageItem videoItem = new VideoMessageHolder(userCode, path, sourcePath);
        presenter.sendMessage(videoItem.getMessage());
    }

    @Override
    public void sendText() {
        // Reads the current text without clearing it; onSendMessageSuccess clears the box after
        // the send succeeds.
        MessageItem textItem = new TextMessageItem(input.getText().toString(), userCode);
        presenter.sendMessage(textItem.getMessage());
    }

    public void setShowInputPanel(boolean isOpenPanel) {
        // Guarded because input is null until the view fields are bound.
        if (input != null) {
            input.setOpenPanel(isOpenPanel);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserBlockUI(BlockEvent event) {
        // Applies the block flag only when the conversation has a non-empty user name; this also
        // runs for events this activity posts itself.
        if (presenter != null && presenter.getConversation() != null && !TextUtils.isEmpty(presenter.getConversation().getUserName())) {
            presenter.getConversation().getUser().setBlocked(event.isBlocked());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserProfileUI(NoticeEvent event) {
        if (presenter != null && presenter.getConversation() != null && !TextUtils.isEmpty(presenter.getConversation().getUserName())) {
            // Re-reads the name from the conversation so the title follows profile changes.
            setToolbarTitle(presenter.getConversation().getUserName());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIMLoginEvent(LevelEvent event) {
        // After a successful login the presenter is told to release and the overlay hides.
        // CONFLICT or START shows the overlay, and any other state leaves it unchanged.
        if (event.getLoginState() == LoginState.SUCCESS) {
            presenter.release();
            llLoading.setVisibility(View.GONE);
        } else if (event.getLoginState() == LoginState.CONFLICT || event.getLoginState() == LoginState.START) {
            llLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPayment() {
        // The upgrade dialog can be dismissed with back or by tapping outside it.
        Dialog dialog = new UpgradeDialog(mContext);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void showCancel() {
        // voiceSendingView is assigned only in onCreate, so the null check covers calls made
        // before that.
        if (voiceSendingView != null) {
            voiceSendingView.showCancel();
        }
    }
}
