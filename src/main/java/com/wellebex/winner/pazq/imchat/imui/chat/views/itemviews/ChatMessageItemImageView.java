/*
 * Shows an image chat message sized to fit a square box 30% of the screen width, with an
 * upload-progress overlay on top. Binding a message records its packet id in msgPacketId and loads
 * the thumbnail from the local path or the URL. While the upload state is 2, it also registers a
 * progress listener with HttpUploadOrDownload under that id. Listener callbacks arrive through
 * handler, which updates the percentage text and the bar; visibility changes and detaching add or
 * remove that registration. A click opens PictureActivity over every image in the session,
 * positioned at this one.
 */
package com.wellebex.winner.pazq.imchat.imui.chat.views.itemviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.chat.fragment.AbstractChatFragment;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ChatMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.CopyMenuItem;
import com.wellebex.winner.pazq.imchat.imui.chat.views.menu.ForwardMenuItem;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.PictureActivity;
import com.wellebex.winner.pazq.imchat.imui.plugins.picture.entity.PictureData;
import com.wellebex.winner.pazq.imchat.imui.utils.DensityUtils;
import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.wellebex.winner.pazq.imchat.imui.utils.ViewUtils;
import com.pingan.bitmapfun.entity.LoadImage;
import com.pingan.bitmapfun.entity.LoadImageFile;
import com.pingan.bitmapfun.entity.LoadImageResponse;
import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.listener.LoadImageSimpleListener;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.core.im.http.util.BitmapSize;
import com.pingan.core.im.http.util.BitmapUtils;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.chat.bean.message.BaseChatMessage;
import com.pingan.paimkit.module.chat.bean.message.ChatMessageImage;
import com.pingan.paimkit.module.chat.http.HttpUploadOrDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片消息展示的View
 */
public class ChatMessageItemImageView extends ChatMessageItemView {

    private static final String TAG = ChatMessageItemImageView.class.getName();
    int maxWidth;
    int maxHeight;
    /**
     * False only for protocol 0 with state 0; when true, the long-press menu includes Copy.
     */
    private boolean hasSendState = false;
    private ImageView imageView;
    private TextView progressText;
    private ProgressBar progressBar;
    private HttpUploadOrDownload.ProgressNotifyListener progressListener;
    /**
     * Handler built with no Looper argument, so it runs on the thread that constructed the view.
     * Progress callbacks post what 1 here with the integer percent, so the widgets are touched
     * only on that thread. The same handler also delivers the image loader's listener set in
     * bindImage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    int cur = (Integer) msg.obj;
                    // At 100 or more the listener registration for the current packet id is
                    // dropped, so no further updates reach this view.
                    if (cur >= 100) {
                        HttpUploadOrDownload.removeListener(msgPacketId);
                        PALog.e("upload", "界面,上传完成");
                    }
                    // The text never shows 100: a finished upload stays at 99% until the next bind
                    // hides the overlay.
                    if (cur >= 100) {
                        cur = 99;
                    }
                    progressText.setText("" + cur + "%");
                    // The bar shows the part still to go: progress 40 gives the text "40%" and a
                    // bar value of 60.
                    progressBar.setProgress(100 - cur);
                    break;
            }
        }
    };
    /**
     * Packet id of the bound message; it keys every add, remove and progress lookup on
     * HttpUploadOrDownload, and the listener compares incoming ids against its current value.
     */
    private String msgPacketId;

    public ChatMessageItemImageView(Context context, AbstractChatFragment fragment) {
        super(context, fragment);
        this.context = context;
        initViews();
        initMaxSize();
    }

    /**
     * Builds the listener once, and only when a packet id is bound. Later binds reuse it, because
     * it reads msgPacketId at callback time instead of capturing an id.
     */
    public void createProgressListener() {
        if (progressListener == null && !TextUtils.isEmpty(msgPacketId)) {
            progressListener = new HttpUploadOrDownload.ProgressNotifyListener() {

                @Override
                public void onBeginUpload() {
                }

                @Override
                public void notifyProgress(String msgId, float progress) {
                    // Updates for other messages are ignored; the float progress is truncated to
                    // an int before posting.
                    if (msgPacketId.equals(msgId)) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = (int) progress;
                        handler.sendMessage(message);
                    }
                }
            };
        }
    }

    private void initViews() {
        imageView = (ImageView) findViewById(R.id.image);
        progressText = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.vertical_progress_bar);
    }

    /**
     * Both limits come from the screen width, so the box is square: a 1080-pixel-wide screen gives
     * 324 by 324.
     */
    private void initMaxSize() {
        maxWidth = (int) (DensityUtils.getScreenWidth(getContext()) * 0.3);
        maxHeight = (int) (DensityUtils.getScreenWidth(getContext()) * 0.3);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the registration so a detached row receives no further progress posts.
        HttpUploadOrDownload.removeListener(msgPacketId);
    }

    @Override
    public boolean shouldShowBubble() {
        return true;
    }

    /**
     * Resolves the source path and computes the display size within the max box. It sizes the
     * ImageView before the load, then hands the request to PAImageFetcher with a default
     * placeholder.
     */
    private void bindImage(ChatMessageImage msg) {
        String contentPath = msg.getmLocalPath();

        // 当没有本地路径的时候，使用http链接
        if (TextUtils.isEmpty(contentPath)) {
            contentPath = msg.getmUrlPath();
            // With neither path present, the view is cleared and no load starts.
            if (TextUtils.isEmpty(contentPath)) {
                imageView.setImageBitmap(null);
                return;
            }
        }

        BitmapSize bitmapSize = BitmapUtils.getSmallBitmapSize(contentPath, maxWidth, maxHeight);
        LoadImage loadImage;
        // Local files load through LoadImageFile and anything else through LoadImageUrl, both at
        // the computed size; the isCut flag from the size result is passed on.
        if (FileUtils2.isLocalFile(contentPath)) {
            loadImage = new LoadImageFile(fragment.getImageTag(), contentPath, true, true, bitmapSize.getWidth(), bitmapSize.getHeight());
        } else {
            loadImage = new LoadImageUrl(fragment.getImageTag(), contentPath, bitmapSize.getWidth(), bitmapSize.getHeight());
        }
        loadImage.setCut(bitmapSize.isCut());
        applyBitmapSize(imageView, bitmapSize);
        // When the computed size fills the whole box, the final layout size is taken from the
        // loaded image's output width and height once loading returns status 200, replacing the
        // provisional box size.
        if (bitmapSize.getWidth() == maxWidth && bitmapSize.getHeight() == maxHeight) {
            loadImage.setLoadListener(new LoadImageSimpleListener() {
                @Override
                public void onLoadImageFinish(LoadImageResponse response) {
                    if (response.getStatus() == 200) {
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = response.getOutWidth();
                        lp.height = response.getOutHeight();
                        imageView.setLayoutParams(lp);
                    }
                }
            }, handler);
        }
        PAImageFetcher.getInstance().loadImage(loadImage, imageView, R.drawable.default_center);
    }

    @Override
    protected int getContentView() {
        return R.layout.gaizao_chat_message_item_imageview;
    }

    /**
     * Used only for uploads in progress: shows the last stored progress at once, then registers
     * the listener so later updates flow through handler.
     */
    private void updateProgress(ChatMessageImage msg) {
        float progress = HttpUploadOrDownload.getCurrentProgress(msgPacketId);
        if (progressListener == null) {
            createProgressListener();
        }
        HttpUploadOrDownload.addProgressListener(msgPacketId, progressListener);
        String content = msg.getmLocalPath();
        if (TextUtils.isEmpty(content)) {
            content = msg.getmUrlPath();
        }
        BitmapSize bitmapSize = BitmapUtils.getSmallBitmapSize(content, maxWidth, maxHeight);
        // The bar gets the same bitmap size as the image so the overlay covers it. Layout params
        // are reassigned only when they differ, so an unchanged size triggers no new layout.
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        if (lp.width != bitmapSize.getWidth() || lp.height != bitmapSize.getHeight()) {
            lp.width = bitmapSize.getWidth();
            lp.height = bitmapSize.getHeight();
            progressBar.setLayoutParams(lp);
        }
        progressBar.setProgress((int) (100 - progress));

        int cur = (int) progress;
        if (cur >= 100) {
            cur = 99;
        }

        progressText.setText("" + cur + "%");
    }

    @Override
    protected void onMessageBound(BaseChatMessage newUiMessage) {
        if (null != newUiMessage) {
            setTag(newUiMessage);
            if (null != newUiMessage) {
                ChatMessageImage msg = (ChatMessageImage) newUiMessage;
                // 标记消息id
                String newPacketId = msg.getMsgPacketId();
                // A recycled row bound to a different message first unregisters from the old
                // packet id, so the old upload's progress no longer reaches this row.
                if (!TextUtils.isEmpty(msgPacketId) && !msgPacketId.equals(newPacketId)) {
                    HttpUploadOrDownload.removeListener(msgPacketId, progressListener);
                }
                msgPacketId = newPacketId;
                // Only protocol 0 with state 0 leaves hasSendState false; every other combination
                // sets it to true.
                if (msg.getMsgProto() == 0) {
                    if (msg.getMsgState() == 0) {
                        hasSendState = false;
                    } else {
                        hasSendState = true;
                    }
                } else {
                    hasSendState = true;
                }

                bindImage(msg);

                // Upload states 1 and -1, and received messages, hide the overlay and clear the
                // stored progress for this id. State 2 shows the overlay; any other state just
                // hides it.
                if (1 == msg.getIsUpload() || -1 == msg.getIsUpload() || msg.isReceiveMessage()) {
                    ViewUtils.setVisibility(progressText, View.GONE);
                    ViewUtils.setVisibility(progressBar, View.GONE);
                    HttpUploadOrDownload.removeProgress(msgPacketId);
                } else if (2 == msg.getIsUpload()) {
                    // 上传中，显示进度
                    ViewUtils.setVisibility(progressText, View.VISIBLE);
                    ViewUtils.setVisibility(progressBar, View.VISIBLE);
                    updateProgress((ChatMessageImage) newUiMessage);
                } else {
                    ViewUtils.setVisibility(progressText, View.GONE);
                    ViewUtils.setVisibility(progressBar, View.GONE);
                }
            } else {
                imageView.setImageBitmap(null);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Registration follows visibility: visible rows listen, and gone or invisible rows
        // unregister.
        switch (visibility) {
            case View.VISIBLE:
                if (progressListener == null) {
                    createProgressListener();
                }
                HttpUploadOrDownload.addProgressListener(msgPacketId, progressListener);
                break;
            case View.GONE:
            case View.INVISIBLE:
                HttpUploadOrDownload.removeListener(msgPacketId);
                break;
            default:
                break;
        }
    }

    /**
     * Acts as the open action: collects every message of content type 1 from the session into
     * PictureData entries, then opens PictureActivity at this message's position.
     */
    @Override
    protected void onMessageChanged(BaseChatMessage newUiMessage) {
        // 打开图片浏览，定位到当前图片
        if (null != newUiMessage) {
            ChatMessageImage msg = (ChatMessageImage) newUiMessage;
            List<BaseChatMessage> msgList = fragment.chatSession.loadChatMessage();
            ArrayList<PictureData> pictureList = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getMsgContentType() == 1) {

                    ChatMessageImage msgItem = (ChatMessageImage) msgList.get(i);
                    PictureData data = new PictureData();


                    // Sent images still uploading (state 2) use the local path with type 2.
                    // Otherwise a local-file path uses type 2, a non-local path type 1, and an
                    // empty path falls back to the URL with type 1. Received images always use the
                    // URL with type 1.
                    if (msgItem.isSendMessage()) {
                        String contentPath = msgItem.getmLocalPath();
                        if (msgItem.getIsUpload() == 2) {
                            data.setImage(contentPath, 2);
                        } else {
                            if (!TextUtils.isEmpty(contentPath)) {
                                if (FileUtils2.isLocalFile(contentPath)) {
                                    data.setImage(contentPath, 2);
                                } else {
                                    data.setImage(contentPath, 1);
                                }
                            } else {
                                data.setImage(msgItem.getmUrlPath(), 1);
                            }
                        }
                    } else {
                        data.setImage(msgItem.getmUrlPath(), 1);
                    }
                    pictureList.add(data);

                    // Matched by reference; if this message is not in the loaded list, the viewer
                    // opens at index 0.
                    if (msg == msgItem) {
                        index = pictureList.size() - 1;
                    }
                }
            }
            PictureActivity.actionStart(getContext(), pictureList, index, true);
        }
    }

    /**
     * Sets the view's layout width and height directly to the computed bitmap size.
     */
    private void applyBitmapSize(ImageView imgview, BitmapSize bitmapSize) {
        ViewGroup.LayoutParams lp = imgview.getLayoutParams();
        lp.width = bitmapSize.getWidth();
        lp.height = bitmapSize.getHeight();
        imgview.setLayoutParams(lp);
    }

    @Override
    protected List<ChatMenuItem> getMenuItems() {
        List<ChatMenuItem> menuList = new ArrayList<>();
        // Forward is always offered; Copy only when hasSendState is true.
        if (hasSendState) {
            menuList.add(new CopyMenuItem());
        }
        menuList.add(new ForwardMenuItem());
        return menuList;
    }
}
