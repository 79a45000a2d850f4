/*
 * Shows a video message as a thumbnail with a play button, with no bubble and a left or right
 * background depending on direction. onMessageBound decodes the thumbnail from the local file on
 * an AsyncTask, stores the path in videoPath, and skips the work when the same path is bound
 * again. onMessageChanged later reads that stored videoPath to choose between the player and the
 * loader activity. thumbTask is cancelled on detach, on an empty path and before a new task
 * starts, so each view tracks at most one task at a time.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.activity.CommonVideoPlayerActivity;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.pingan.bitmapfun.util.RecyclingBitmapDrawable;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageVideo;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageItemVideoView extends ChatMessageItemView {

    protected static final String TAG = ChatMessageItemVideoView.class.getSimpleName();

    private ViewGroup videoContainer;
    private ImageView thumbImage;
    private ImageView playButton;
    /**
     * The single thumbnail task this view tracks. It is replaced whenever a new path is bound.
     */
    private AsyncTask<String, Void, Bitmap> thumbTask;
    /**
     * Local path of the last bind with a non-empty path, or null after a bind with an empty path.
     * onMessageChanged chooses between playing and loading from this value.
     */
    private String videoPath;

    public ChatMessageItemVideoView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        // context is a superclass field; it is assigned again here from the constructor argument.
        this.context = context;
        initViews();
    }

    private void initViews() {
        videoContainer = (ViewGroup) findViewById(R.id.video_content);
        playButton = (ImageView) findViewById(R.id.video_play);
        thumbImage = (ImageView) findViewById(R.id.video_content_thumb);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (thumbTask != null) {
            // cancel(false) marks the task as cancelled without interrupting a decode that is
            // already running.
            thumbTask.cancel(false);
        }
    }

    @Override
    public boolean shouldShowBubble() {
        return false;
    }

    private void openVideoPlayer(String vdPath, String username, String msgId) {
        CommonVideoPlayerActivity.actionStart(getContext(), vdPath, username, msgId);
    }

    private void loadVideo(String vdPath, String username, String msgId) {
        CommonVideoPlayerActivity.actionLoadStart(getContext(), vdPath, username, msgId);
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_videoview;
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if(newUiMessage == null){
            PALog.e("ChatMessageItemVideoView", "newUiMessage = null!");
            return;
        }
        ChatMessageVideo videoMessage = (ChatMessageVideo) newUiMessage;
        final String path;
        // The play button carries the bound message as its tag.
        playButton.setTag(newUiMessage);
        // Sent and received videos both take the local path. Only the background differs:
        // right-side for sent, left-side for received.
        if(videoMessage.isSendMessage()){
            path = videoMessage.getmLocalPath();
            videoContainer.setBackgroundResource(R.drawable.chat_content_right_content_bg);
        }else{
            path = videoMessage.getmLocalPath();
            videoContainer.setBackgroundResource(R.drawable.chat_content_left_content_bg);
        }
        PALog.d("test", "test 数据 path："+videoPath+"  path1:"+path);
        // With no local file, the thumbnail falls back to default_center and any pending task is
        // cancelled.
        if (TextUtils.isEmpty(path)) {
            videoPath = null;
            if (thumbTask != null) {
                thumbTask.cancel(false);
            }
            thumbImage.setImageResource(R.drawable.default_center);
        } else {
            // Rebinding with the same path keeps the current thumbnail and starts no new task,
            // unless the last task was cancelled.
            if (!path.equals(videoPath) || (thumbTask != null && thumbTask.isCancelled())) {
                if (thumbTask != null) {
                    thumbTask.cancel(false);
                }
                thumbTask = new AsyncTask<String, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(String... params) {
                        Bitmap bitmap = null;

                        try {
                            // MICRO_KIND asks for a small square thumbnail. Any exception is
                            // logged and yields null, which leaves the current image in place.
                            bitmap = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MICRO_KIND);
                        } catch (Exception e) {
                            PALog.w(TAG, PALog.getExceptionAllinformation(e));
                        }
                        return bitmap;
                    }

                    @Override
                    protected void onPostExecute(Bitmap result) {
                        showThumbnail(result);
                    }

                    protected void showThumbnail(Bitmap result) {
                        // A bitmap from a cancelled task is recycled instead of shown, and a null
                        // result changes nothing.
                        if (isCancelled()) {
                            if (result != null) {
                                result.recycle();
                            }
                        } else if (result != null) {
                            thumbImage.setImageDrawable(new RecyclingBitmapDrawable(getResources(), result));
                        }
                    }
                }.execute(path);
            }
            // The path is recorded while the decode may still be running, so a rebind with the
            // same path starts no second task. Example: binding /a.mp4 twice reuses the first
            // task, while then binding /b.mp4 cancels it and starts a new one.
            videoPath = path;
        }
    }

    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
        if(newUiMessage != null){
            BaseChatMessage  videoMessage = newUiMessage;
            // An empty videoPath sends a null path to actionLoadStart; otherwise the stored local
            // path goes to actionStart. Both pass the recipient username and the message id as a
            // string.
            if (TextUtils.isEmpty(videoPath)) {
                loadVideo(null, newUiMessage.getToUsername(), String.valueOf(videoMessage.get_Id()));
            } else {
                PALog.d("test", "test 数据 path："+videoPath);
                openVideoPlayer(videoPath, newUiMessage.getToUsername(), String.valueOf(videoMessage.get_Id()));
            }
        }
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        List<ChatMenuItem> menuList = new ArrayList<>();
        menuList.add(new ForwardMenuItem());
        return menuList;
    }
}
