/*
 * Stock comment composer. It pre-fills the editor with a "$name(code)$" token, lets the user add
 * more stock tokens from the search screen, and can attach one photo from the camera or the
 * gallery. Each inserted token is stored in stockMap with its link markup, and getCommentText
 * swaps the tokens for that markup just before sending. An attached image is decoded and
 * JPEG-compressed on a worker thread, cached under "comment_image" as base64 plus "_" plus its
 * size in KB, and shown in displayImage. Publishing then uploads the image first (result 3055) and
 * posts the comment with the returned picture id (result 3054).
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.dazhihui.AppConfig;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.listener.ItemSelectListener;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.CommentBusiness;
import com.wellebex.winner.pazq.common.config.AppCacheConfig;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.common.util.AccountPopupHelper;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.DialogUtil;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.common.util.LoadingUtil;
import com.wellebex.winner.pazq.common.util.StringUtil;
import com.wellebex.winner.pazq.data.bean.response.SaveCommImageResponseBean;
import com.wellebex.winner.pazq.data.bean.response.SaveCommentResponseBean;
import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;
import com.wellebex.winner.pazq.ui.common.util.ColorUtil;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.search.activity.SearchActivity2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own ItemSelectListener for the photo-source popup, and as the click, title and data
 * callback target of the base activity.
 */
public class PAReplyActivity extends PABaseActivity implements ItemSelectListener {

    private RelativeLayout backgroundLayout;
    private EditText replyEdit;
    private TextView textCountView;
    private LinearLayout keyboardPanel;
    private ImageView selectImageButton;
    private ImageView displayImage;

    private String stockName;
    private String stockCode;
    private String codeType;
    private String commentContent;
    /**
     * Maps each stock token shown in the editor to the markup sent in its place. Keys are the
     * exact display text, so inserting the same token twice keeps one entry.
     */
    private HashMap<String, String> stockMap;

    private InputMethodManager inputMethodManager;

    private View decorView;
    /**
     * Kept in a field so onDestroy can unregister this exact listener instance from decorView's
     * tree observer.
     */
    private GlobalLayoutListener keyboardListener;

    private int textColor;
    private int countTextColor;
    private int backgroundColor;

    /**
     * Request codes that onActivityResult routes on: 2 for the gallery, 1 for the camera, 10086
     * for stock search.
     */
    private final int pickRequestCode = 2;
    private final int captureRequestCode = 1;
    private final int stockRequestCode = 10086;

    /**
     * Cache-dir file that the camera writes into and onCaptureResult reads back.
     */
    private final String imageFileName = "comment_img.jpg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        // Views must be bound first, because initWidgets themes, fills and focuses them.
        initViews2();
        initWidgets();
    }

    private void initViews2() {
        backgroundLayout = findViewById(R.id.reply_background);
        replyEdit = findViewById(R.id.reply_edit);
        textCountView = findViewById(R.id.text_count);
        keyboardPanel = findViewById(R.id.linear);
        replyEdit.addTextChangedListener(new CommentTextWatcher());
        displayImage = findViewById(R.id.image_display);
        selectImageButton = findViewById(R.id.select_image);
    }

    private void initWidgets() {
        applyTheme(AppConfig.getInstance().getLookFace());
        stockMap = new HashMap<>();

        // 输入框获取焦点
        replyEdit.requestFocus();
        replyEdit.setFocusable(true);

        // The intent must carry a "stock_bundle" with "code" and "name". A code longer than two
        // characters is split into a two-character type and the rest, e.g. "SH600000" gives
        // codeType "SH" and stockCode "600000". Otherwise both stay null, and getSubmitData sends
        // empty strings for them.
        Bundle bundle = getIntent().getBundleExtra("stock_bundle");
        String codes = bundle.getString("code");
        stockName = bundle.getString("name");
        if (codes != null && codes.length() > 2) {
            codeType = codes.substring(0, 2);
            stockCode = codes.substring(2, codes.length());
        }
        // The initial token shows the full code and is registered in stockMap, so it is expanded
        // on publish like tokens added later. The cursor is placed after it.
        String initText = "$" + stockName + "(" + codes + ")$";
        replyEdit.setText(initText);
        replyEdit.setSelection(initText.length());
        insertStockMap(initText, stockCode, codeType);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //获取软键盘属性值
        // Registers the layout listener that toggles keyboardPanel; onDestroy removes it again.
        observeSoftKeyboard(this, new KeyboardVisibilityListener());

        //清除缓存
        PASApplication.getInstance2().getDataManager().remove(2, "comment_image");

        // Forces the keyboard up 300 ms after creation, after the focus request made above.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                inputMethodManager.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
            }
        }, 300);

        // When the config has no entry, the default JSON makes the image button visible.
        String switchStr = ConfigManager.getInstance().getString("comment_picture_switch", "{\"strategyValue\":true}");  // 用于控制是否展示图片上传的功能
        Boolean isVisible = JSON.parseObject(switchStr).getBoolean("strategyValue");
        if (isVisible) {
            selectImageButton.setVisibility(View.VISIBLE);
        } else {
            selectImageButton.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the light palette for the white theme and the dark palette for any other theme, then
     * applies it to the background, the editor and the counter.
     */
    private void applyTheme(LookFace theme) {
        if (theme == LookFace.WHITE) {
            backgroundColor = ColorUtil.getColor(R.color.white);
            textColor = ColorUtil.getColor(R.color.c_111);
            countTextColor = ColorUtil.getColor(R.color.c_666);
        } else {
            backgroundColor = ColorUtil.getColor(R.color.comm_backgroud);
            textColor = ColorUtil.getColor(R.color.c_ccc);
            countTextColor = ColorUtil.getColor(R.color.c_999);
        }
        backgroundLayout.setBackgroundColor(backgroundColor);
        replyEdit.setTextColor(textColor);
        textCountView.setTextColor(countTextColor);
    }

    /**
     * 从相册中根据用户所选的图像为ImageView赋值
     */
    public void PickPhotoFromGallery() {
        // Tries ACTION_PICK first and falls back to ACTION_GET_CONTENT if starting it throws. Both
        // report back under pickRequestCode, where the returned Uri is used.
        try {
            pickImage();
        } catch (Exception e) {
            openGallery();
        }

    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, pickRequestCode);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The output extra names the same cache file the camera uses, but the gallery result is
        // still read from the returned Uri, not from this file.
        intent.putExtra("output", Uri.fromFile(BitmapFileUtil.getImageFile(AppCacheConfig.cacheDir, imageFileName)));
        startActivityForResult(intent, pickRequestCode);

    }

    @Override
    public void onItemSelected(Object item, int position) {
        // Positions match the popup list built in onClick: 0 is the camera entry and 1 the album
        // entry. Each also logs an event tagged with the current picture-switch config.
        switch (position) {
            case 0:
                capturePhoto();

                Map<String, Object> photoMap = new HashMap<>();
                photoMap.put("TuffyVersionId", ConfigManager.getInstance().getString("comment_picture_switch"));
                EventTracker.onEvent(this, "Photograph", "comment", photoMap);

                break;
            case 1:
                PickPhotoFromGallery();

                Map<String, Object> galleryMap = new HashMap<>();
                galleryMap.put("TuffyVersionId", ConfigManager.getInstance().getString("comment_picture_switch"));
                EventTracker.onEvent(this, "Album", "comment", galleryMap);

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The keyboard is hidden before the popup opens. The user's choice comes back through
            // onItemSelected with the entry index.
            case R.id.select_image:
                // 收起输入法键盘
                inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0); // 强制隐藏键盘
                String[] list = new String[]{"拍照", "我的相册"};
                AccountPopupHelper.showListPopup(this, null, list, "取消", this);

                break;
            // Opens stock search. Its result arrives under stockRequestCode and is inserted at the
            // cursor by setStockInfo.
            case R.id.select_stock:
                Intent searchIntent = new Intent(this, SearchActivity2.class);
                searchIntent.putExtra("name", "dzh_stock");
                searchIntent.putExtra("from_activity_id", "11-1");
                startActivityForResult(searchIntent, stockRequestCode);

                EventTracker.onEvent(this, "checkstock", "comment");

                break;
            default:
                break;
        }
    }

    /**
     * 获取用户输入的评论文本
     *
     * @return 发表的评论，以字符串形式返回
     */
    private String getCommentText() {
        // Returns null after a toast when the text is empty or longer than 1000 chars. The limit
        // is checked on the displayed text before tokens are expanded, so the returned string can
        // be far longer than 1000 characters once each stockMap key found in it is replaced by its
        // markup.
        String commentText = replyEdit.getText().toString();
        char[] commentLen = commentText.toCharArray();
        if (StringUtil.isEmpty(commentText)) {
            StringUtil.showToast("你还未发表观点");
            return null;
        } else if (commentLen != null && commentLen.length > 1000) {
            StringUtil.showToast("最多可写1000字");
            return null;
        } else {
            // 替换吊起终端二级页的字符
            if (commentText != null && stockMap != null) {
                Set<String> keys = stockMap.keySet();
                for (String key : keys) {
                    if (commentText.contains(key)) {
                        commentText = commentText.replace(key, stockMap.get(key));
                    }
                }
            }
        }
        return commentText;
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        // Title clicks come back to onTitleClick with the id of the pressed item.
        titleView.setBackVisible(false);
        titleView.setRightVisible(false);
        titleView.setLeftText("取消", 0);
        titleView.setRightText("发表", 0);
        titleView.setTitle("发表观点", 0);
        titleView.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int id, View v) {
        // Id 1 is the cancel path: the keyboard is hidden if the panel shows it is up, then the
        // quit dialog opens. Id 3 publishes, but only when getCommentText accepted the text.
        switch (id) {
            case 1:
                if (keyboardPanel.getVisibility() == View.VISIBLE) {
                    inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0); // 强制隐藏键盘
                }
                EventTracker.onEvent(this, "cancel", "comment");
                determineQuit();
                break;
            case 3:
                commentContent = getCommentText();
                if (commentContent != null) {
                    submitComment();
                    EventTracker.onEvent(this, "Publish", "comment");
                }
                break;
            default:
                break;
        }
    }

    /**
     * With no image, the comment is sent directly and result 3054 follows. With an image, only the
     * upload starts here, and onDataRefresh sends the comment once result 3055 returns a picture
     * id. The loading indicator is shown in both cases.
     */
    private void submitComment() {

        String pictureStr = "";
        String size = "";
        if (displayImage.getDrawable() != null) {
            // The cached value is base64 + "_" + size in KB. Standard Base64 output contains no
            // underscore, so str[0] is the whole image and str[1] is its size.
            String[] str = cacheManager.get(2, "comment_image").split("_");
            pictureStr = str[0];
            size = str[1];
        }

        if (TextUtils.isEmpty(pictureStr)) {
            Map<String, String> map = getSubmitData("");
            CommentBusiness.submitComment(this, map);
            LoadingUtil.showLoading(this);
        } else {
            CommentBusiness.submitCommentWithImage(this, pictureStr, size);
            LoadingUtil.showLoading(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results count only with RESULT_OK. A stock search result is used
        // whenever data comes back, whatever the result code.
        switch (requestCode) {
            case captureRequestCode:
                //相机
                if (resultCode == RESULT_OK) {
                    onCaptureResult();
                }
                break;

            case pickRequestCode:
                //相册
                if (resultCode == RESULT_OK) {
                    Uri selectedImageUri = data.getData();
                    handleGalleryResult(selectedImageUri);
                }
                break;

            case stockRequestCode:
                // 股票检索
                if (data != null) {
                    // documentid is what the token displays, while stockcode and stocktype go into
                    // the link markup.
                    String documentid = data.getStringExtra("documentid");
                    String stockCode = data.getStringExtra("stockcode");
                    String stockType = data.getStringExtra("stocktype");
                    String stockName = data.getStringExtra("stockname");
                    setStockInfo(documentid, stockCode, stockType, stockName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 将获得的数据填充到ImageView控件中
     *
     * @param selectedImageUri
     */
    private void handleGalleryResult(Uri selectedImageUri) {
        // Resolves the picked Uri to a file path through the MediaStore DATA column. If there is
        // no cursor, no row or no such column, nothing is attached and no message is shown. The
        // cursor is closed in every case.
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn,
                null, null, null);
        if (cursor == null) {
            return;
        }
        String picturePath = null;
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        if (picturePath == null) {
            return;
        }
        setCompressImage(picturePath);
    }

    /**
     * 压缩本地路径中的图片
     *
     * @param filePath
     */
    public void setCompressImage(final String filePath) {

        // Decoding and compressing run on a new thread, and compressAndStoreImage posts the bitmap
        // back to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Decoded with the bounds 1920 and 1080. A null bitmap leaves the current preview
                // and cache entry unchanged.
                final Bitmap compressImage = BitmapResUtil.decodeBitmap(filePath, 1920, 1080);
                if (compressImage != null) {
                    compressAndStoreImage(compressImage);

                }
            }
        }).start();


    }

    /**
     * 显示capture的照片并更新图片url
     */
    private void onCaptureResult() {
        // Reads the same cache file that capturePhoto told the camera to write.
        File imgFile = BitmapFileUtil.getImageFile(AppCacheConfig.cacheDir, imageFileName);
        setCompressImage(imgFile.getPath());
    }

    /**
     * 粗略压缩图片不超过200kb，并存储在cache
     *
     * @param compressImage
     */
    private void compressAndStoreImage(Bitmap compressImage) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // Encodes at quality 100 first. The stream is reset and re-encoded at quality 15 only
            // when the result exceeds 200 KB in whole KB, so 200.9 KB still passes. For example, a
            // 350 KB first pass is redone at quality 15, and no further check follows, so the
            // result may still be above 200 KB.
            compressImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] datas = baos.toByteArray();

            int mid = datas.length / 1024;
            if (mid > 200) {  // 大于200kb时再次压缩
                baos.reset();
                compressImage.compress(Bitmap.CompressFormat.JPEG, 15, baos);  // 压缩比设置质量
                datas = baos.toByteArray();
            }

            // The stored size is the final byte count in whole KB, appended after an underscore so
            // submitComment can split it off.
            int mid2 = datas.length / 1024;
            final String base64 = Base64.encodeToString(datas, Base64.DEFAULT);
            cacheManager.put(2, "comment_image", base64 + "_" + mid2);

            // The preview is decoded from the compressed bytes, so it shows exactly what will be
            // uploaded.
            final Bitmap bitmap = BitmapResUtil.decodeBitmap(datas, -1, -1);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    displayImage.setImageBitmap(bitmap);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Reached for throwables that are not Exceptions, such as OutOfMemoryError; ordinary
            // exceptions are only printed.
            StringUtil.showToast("图片过大,请重新选择");
        }
    }

    /**
     * 拍照
     */
    public void capturePhoto() {
        // The camera writes the full photo into comment_img.jpg in the cache dir, and
        // onActivityResult then loads it through onCaptureResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(BitmapFileUtil.getImageFile(AppCacheConfig.cacheDir, imageFileName)));
        startActivityForResult(intent, captureRequestCode);

    }


    /**
     * 选择完股票后回填股票信息
     *
     * @param wmdoumentId : 检索返回的股票主键，字符串
     * @param stockCode   : 股票代码
     * @param type        ：市场类别
     * @param stockName   : 股票名称
     */
    public void setStockInfo(String wmdoumentId, String stockCode, String type, String stockName) {
        // 获取光标所在位置
        int index = replyEdit.getSelectionStart();
        // Inserts at the selection start, so the token lands at the cursor or before a selected
        // range without replacing it. It is then registered so publishing expands it.
        String stockInfo = "$" + stockName + "(" + wmdoumentId + ")$";
        Editable edit = replyEdit.getEditableText();
        edit.insert(index, stockInfo);
        insertStockMap(stockInfo, stockCode, type);
    }

    /**
     * 利用字符串关联插入的股票
     *
     * @param stockInfo:$股票名称(代码类型代码)$，为输入框显示给用户看到的
     * @param stockCode:股票代码
     * @param type:代码类型
     */
    public void insertStockMap(String stockInfo, String stockCode, String type) {
        StringBuilder builder = new StringBuilder();
        // Wraps the display token as "dspContent" in a JSON-like object whose "action" is a
        // stock-detail link carrying stockCode and type, framed by marker text before and after.
        // In Java source "\\x01" is the literal characters backslash, x, 0, 1, not a control
        // character.
        String infoTransform = builder.append("\\x01/[t=3]{\"dspContent\"" + ":" + "\"").append(stockInfo).append("\"")
                .append(",\"action\"").append(":").append("\"stockapp://stock.broker.example/stockdetail?code=").append(stockCode).append("&codeType=").append(type).append("&type=0")
                .append("\"").append("}" + "\\x01/[t]").toString();
        // Registering the same display text again overwrites the earlier entry.
        stockMap.put(stockInfo, infoTransform);
    }

    /**
     * 判断是否放弃编辑
     */
    public void determineQuit() {
        // Confirming finishes the activity and removes the cached image entry, while cancelling
        // only closes the dialog.
        TextView titleView = new TextView(this);
        String str = "退出此次编辑";
        titleView.setText(str);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(StringUtil.dip2px(6.0f));
        titleView.setBackgroundColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        DialogUtil.showDialog(PAReplyActivity.this, null, titleView, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAReplyActivity.this.finish();
                cacheManager.remove(2, "comment_image");
            }

        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, false);
    }

    /**
     * Status 1 means success. The loading indicator is dismissed on the 3054 result, or on a 3055
     * result that fails or has no picture id, so during an image upload it stays up until the
     * comment result arrives.
     */
    @Override
    public void onDataRefresh(int funcNo, Object result) {
        Intent intent = new Intent();
        if (result != null) {
            switch (funcNo) {
                case 3054:
                    SaveCommentResponseBean responseBean = (SaveCommentResponseBean) result;
                    LoadingUtil.dismiss();
                    // On success, a "submit_success" broadcast carries comment=success, the
                    // keyboard is hidden and the screen closes. On failure, errmsg is shown and
                    // the text stays for another try.
                    if (responseBean.status == 1) {
                        StringUtil.showToast("评论成功");
                        intent.putExtra("comment", "success");
                        intent.setAction("submit_success");
                        sendBroadcast(intent);
                        inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0); // 强制隐藏键盘
                        finish();
                    } else {
                        StringUtil.showToast(responseBean.errmsg);
                    }
                    break;

                case 3055:
                    SaveCommImageResponseBean imageResponseBean = (SaveCommImageResponseBean) result;
                    if (imageResponseBean.status == 1) {
                        // A successful upload chains straight into the comment request with the
                        // returned pictureId, which later answers as 3054.
                        if (imageResponseBean != null && imageResponseBean.result != null && imageResponseBean.result.pictureId != null) {
                            Map<String, String> map = getSubmitData(imageResponseBean.result.pictureId);
                            CommentBusiness.submitComment(this, map);
                        } else {
                            LoadingUtil.dismiss();
                        }
                    } else {
                        LoadingUtil.dismiss();
                        StringUtil.showToast(imageResponseBean.errmsg);
                    }
                    break;
            }
        }
    }

    /**
     * 构造提交Map数据
     */
    public Map<String, String> getSubmitData(String pictureId) {
        // Null stock fields and a null comment are sent as empty strings. pictureId is passed
        // through unchanged, and it is "" when there is no image. commentContent is whatever
        // getCommentText last returned.
        Map<String, String> map = new HashMap<>();
        map.put("stockName", stockName != null ? stockName : "");
        map.put("stockCode", stockCode != null ? stockCode : "");
        map.put("codeType", codeType != null ? codeType : "");
        map.put("commContent", commentContent != null ? commentContent : "");
        map.put("pictureIds", pictureId);
        return map;
    }

    /**
     * 监听Activity根布局变化，即软键盘弹起与收起
     *
     * @param listener 监听回调
     */
    public void observeSoftKeyboard(final Activity activity, final KeyboardListener listener) {
        // decorView and keyboardListener are set only here, and onDestroy relies on both.
        decorView = activity.getWindow().getDecorView();
        keyboardListener = new GlobalLayoutListener(listener);
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }


    private class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private KeyboardListener listener;
        /**
         * Starts at -1, which differs from a zero height with no keyboard, so the first layout
         * pass reports.
         */
        int lastKeyboardHeight = -1;

        private GlobalLayoutListener(KeyboardListener listener) {
            this.listener = listener;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom - r.top;
            int totalHeight = decorView.getHeight();
            int softKeybardHeight = 0;
            // The keyboard height is the space below the visible frame: total - (bottom - top) -
            // top = total - bottom. For example, total 2000 with frame top 60 and bottom 1200
            // gives visible 1140 and a height of 800.
            softKeybardHeight = totalHeight - visibleHeight - r.top;
            // The listener is notified only when that height changes.
            if (lastKeyboardHeight != softKeybardHeight) {
                // 该键盘是否消失
                boolean hide = (double) visibleHeight / totalHeight > 0.8;
                listener.onKeyboardChanged(visibleHeight, softKeybardHeight, !hide);
            }
            lastKeyboardHeight = softKeybardHeight;
        }
    }

    private interface KeyboardListener {
        void onKeyboardChanged(int visibleHeight, int softKeybardHeight, boolean sofekeyboardShowing);
    }


    private class KeyboardVisibilityListener implements KeyboardListener {

        @Override
        public void onKeyboardChanged(int bottom, int softKeybardHeight,
                                      boolean sofekeyboardShowing) {
            // keyboardPanel's visibility thus mirrors the keyboard, and onTitleClick and
            // onBackPressed read it as the keyboard being up.
            if (sofekeyboardShowing) {
                keyboardPanel.setVisibility(View.VISIBLE);
            } else {
                keyboardPanel.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back with the panel visible only hides the keyboard; otherwise it opens the quit dialog.
        if (keyboardPanel.getVisibility() == View.VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0); // 强制隐藏键盘
        } else {
            determineQuit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bitmap 置空
        displayImage.setImageBitmap(null);
        // Removal needs the exact instance added in observeSoftKeyboard, which is why it was kept
        // in keyboardListener.
        decorView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
    }

    private class CommentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String textCount = s.toString();
            char[] charArray = textCount.toCharArray();
            // Above 980 characters the counter shows 1000 minus the length in a highlight colour;
            // for example, 990 characters shows 10. From 1001 characters on it goes negative, and
            // getCommentText rejects that text on publish.
            if (charArray != null && charArray.length > 980) {
                textCountView.setVisibility(View.VISIBLE);
                int count = 1000 - charArray.length;
                String str = "剩余<font color = '" + getResources().getColor(R.color.c_ff8000) + "'>" + count + "</font>字";
                textCountView.setText(Html.fromHtml(str));
            } else {
                textCountView.setVisibility(View.GONE);
            }
        }

    }
}
