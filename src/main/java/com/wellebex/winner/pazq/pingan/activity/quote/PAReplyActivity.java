/*
 * Composes a comment about a stock, with an optional picture, and publishes it. Stocks appear in
 * the text as display tags like "$name(SH600000)$", and stockMap maps each tag to the markup that
 * replaces it on publish. A picture from the camera or gallery is decoded on a worker thread,
 * compressed to JPEG and cached in the data manager under "comment_image" as "base64_sizeKB", then
 * shown in imageDisplay. Publishing either sends the comment at once (result 3071) or first
 * uploads the picture (result 3072) and then sends the comment with the returned picture id.
 * Soft-keyboard visibility drives toolbarLayout, which cancel and back use as the keyboard-open
 * test.
 */
package com.wellebex.winner.pazq.pingan.activity.quote;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.quote.code.CodeTypeUtils;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.util.StringUtils;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.pingan.activity.PABaseActivity;
import com.wellebex.winner.pazq.pingan.activity.search.SearchActivity2;
import com.wellebex.winner.pazq.pingan.beans.response.SaveCommImageResponseBean;
import com.wellebex.winner.pazq.pingan.beans.response.SaveCommentResponseBean;
import com.wellebex.winner.pazq.pingan.data.UserManager;
import com.wellebex.winner.pazq.pingan.format.ChoiceDialogs;
import com.wellebex.winner.pazq.pingan.format.LoadingDialogUtils;
import com.wellebex.winner.pazq.pingan.format.DialogUtils;
import com.wellebex.winner.pazq.pingan.listener.OnItemSelectedListener;
import com.wellebex.winner.pazq.pingan.model.CommentDisplayer;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import com.wellebex.winner.pazq.common.util.BitmapResUtil;
import com.wellebex.winner.pazq.common.util.BitmapFileUtil;
import com.wellebex.winner.pazq.common.config.ConfigManager;
import com.wellebex.winner.pazq.pingan.format.FormatUtils;

public class PAReplyActivity extends PABaseActivity implements OnItemSelectedListener {
    private EditText editText;
    private LinearLayout toolbarLayout;
    private TextView textCount;
    private ImageView imageDisplay, selectImageButton;
    private InputMethodManager inputMethodManager;
    /**
     * Keys are display tags in the editor and values are the markup strings from insertStockMap;
     * getCommentText swaps each key for its value.
     */
    private HashMap<String, String> stockMap;
    /**
     * The three request codes route results in onActivityResult; both gallery intents share
     * pickPhotoRequestCode so they take the same result path.
     */
    private final int pickPhotoRequestCode = 2;
    private final int capturePhotoRequestCode = 1;
    private final int searchStockRequestCode = 10086;
    /**
     * The camera writes to this file name in FormatUtils.getImageDir(), and handleCapturedImage
     * reads the same path back.
     */
    private final String tempImageName = "comment_img.jpg";
    private StockInfo stockInfo;
    private String stockType;
    /**
     * Set only when publish passes validation; getSubmitData reads it later from the asynchronous
     * 3071/3072 callbacks.
     */
    private String commentContent;
    private CommentDisplayer keyboardHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        initViews();
        initData();
    }

    private void initViews() {
        keyboardHelper = new CommentDisplayer(this);
        editText = (EditText) findViewById(R.id.reply_edit);
        textCount = (TextView) findViewById(R.id.text_count);
        toolbarLayout = (LinearLayout) findViewById(R.id.linear);
        editText.addTextChangedListener(new CommentTextWatcher());
        imageDisplay = (ImageView) findViewById(R.id.image_display);
        selectImageButton = (ImageView) findViewById(R.id.select_image);
    }

    private void initData() {
        stockMap = new HashMap<>();
        editText.requestFocus();
        editText.setFocusable(true);

        Intent intent = getIntent();
        stockType = intent.getStringExtra("stockType");
        stockInfo = (StockInfo) intent.getSerializableExtra("commentStock");
        // The intent must carry "commentStock", because its getters are called without a null
        // check.
        String stockName = stockInfo.getStockName();
        String stockCode = stockInfo.getCode();
        // For name "ABC", type "SH" and code "600000" this gives "$ABC(SH600000)$", and the caret
        // is placed after it.
        String stockTotal = "$" + stockName + "(" + stockType + stockCode + ")$";
        editText.setText(stockTotal);
        editText.setSelection(stockTotal.length());

        insertStockMap(stockTotal, stockCode, stockType);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        keyboardHelper.attach(this, new SoftKeyboardVisibilityListener());
        // Drops any picture cached by an earlier session, so submitCommentData cannot send an
        // image the user did not pick here.
        PASApplication.getInstance2().getDataManager().remove(2, "comment_image");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, 300);

        ConfigManager configstore = ConfigManager.getInstance();
        String default_value = "{\"strategyValue\":true}";
        // When the key is absent, the default JSON makes strategyValue true and the picture button
        // stays visible.
        String configStr = configstore.getString("comment_picture_switch", default_value);
        Boolean selectPictureSwitch = JSON.parseObject(configStr).getBoolean("strategyValue");
        if (selectPictureSwitch) {
            selectImageButton.setVisibility(View.VISIBLE);
        } else {
            selectImageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected(String title, int position) {
        // Positions match the order of the items array built in onClick: 0 is the camera and 1 is
        // the gallery.
        switch (position) {
            case 0:
                capturePhoto();
                Map<String, Object> photoMap = new HashMap<>();
                // The event records the raw config string for "comment_picture_switch", not the
                // parsed flag.
                photoMap.put("TuffyVersionId", ConfigManager.getInstance().getString("comment_picture_switch"));
                EventTracker.onEvent(this, "Photograph", "comment", photoMap);
                break;
            case 1:
                PickPhotoFromGallery();
                Map<String, Object> albumMap = new HashMap<>();
                albumMap.put("TuffyVersionId", ConfigManager.getInstance().getString("comment_picture_switch"));
                EventTracker.onEvent(this, "Album", "comment", albumMap);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a remaining-character counter once the text grows past 980 chars.
     */
    private class CommentTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            char[] characters = s.toString().toCharArray();
            if (characters != null && characters.length > 980) {
                textCount.setVisibility(View.VISIBLE);
                // Counts UTF-16 chars, not code points; 995 chars gives 5 left, and 1003 gives -3,
                // since the editor itself does not cap input.
                int left = 1000 - characters.length;
                String writeWord = "剩余<font color = '#ff8000'>" + left + "</font>字";
                textCount.setText(Html.fromHtml(writeWord));
            } else {
                textCount.setVisibility(View.GONE);
            }
        }
    }

    public void PickPhotoFromGallery() {
        // If starting the ACTION_PICK intent throws, for example because no activity handles it,
        // the generic ACTION_GET_CONTENT picker is used instead.
        try {
            openPickIntent();
        } catch (Exception e) {
            openContentPicker();
        }
    }

    private void openContentPicker() {
        Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("image/*");
        startActivityForResult(contentIntent, pickPhotoRequestCode);
    }

    private void openPickIntent() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
        pickIntent.setType("image/*");
        pickIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(BitmapFileUtil.getImageFile(FormatUtils.getImageDir(), tempImageName)));
        startActivityForResult(pickIntent, pickPhotoRequestCode);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_image:
                // Hides the keyboard before the choice dialog opens; the dialog reports the choice
                // back through onItemSelected.
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                String[] items = new String[]{"拍照", "我的相册"};
                ChoiceDialogs.showChoiceDialog(this, null, items, "取消", this);
                break;
            case R.id.stock:
                Intent searchOption = new Intent(this, SearchActivity2.class);
                searchOption.putExtra("name", "stock");
                searchOption.putExtra("title", "");
                searchOption.putExtra("fromComment", "comment");
                // The chosen stock returns in onActivityResult as a "name_code_type" string under
                // "stockInfo".
                startActivityForResult(searchOption, searchStockRequestCode);
                EventTracker.onEvent(this, "checkstock", "comment");
                break;
            default:
                break;
        }
    }

    /**
     * Returns null after a toast when the text is empty or longer than 1000 chars. Otherwise every
     * tag still present verbatim is replaced by its markup, so a tag the user has partly edited no
     * longer matches and is sent as plain text.
     */
    private String getCommentText() {
        String commentContent = editText.getText().toString();
        char[] charArray = commentContent.toCharArray();
        String result = null;
        if (TextUtils.isEmpty(commentContent)) {
            StringUtils.showToast("你还未发表观点");
        } else if (charArray != null && charArray.length > 1000) {
            StringUtils.showToast("最多可写1000字");
        } else {
            if (commentContent != null && stockMap != null) {
                Set<String> mapKey = stockMap.keySet();
                for (String key : mapKey) {
                    if (commentContent.contains(key)) {
                        commentContent = commentContent.replace(key, stockMap.get(key));
                    }
                }
            }
            result = commentContent;
        }
        return result;
    }

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setBackVisible(false);
        titleView.setRightVisible(false);
        titleView.setLeftButton("取消", 0);
        titleView.setRightButton("发表", 0);
        titleView.setCenterTitle("发表观点", 0);
        titleView.setOnTitleClickListener(this);
    }

    @Override
    public void onTitleClick(int type, View v) {
        switch (v.getId()) {
            case R.id.webtitle_left:
                // The toolbar is visible only while the keyboard is shown, so this hides the
                // keyboard only when it is open.
                if (toolbarLayout.getVisibility() == View.VISIBLE) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                EventTracker.onEvent(this, "cancel", "comment");
                determineQuit();
                break;
            case R.id.webtitle_right:
                // A null result means validation failed and its toast has already been shown, so
                // nothing is sent.
                commentContent = getCommentText();
                if (commentContent != null) {
                    submitCommentData();
                    EventTracker.onEvent(this, "Publish", "comment");
                }
                break;
            default:
                break;
        }
    }

    private void submitCommentData() {
        String commentImage = "";
        String imageSize = "";
        // The cached value is used only while a bitmap is on screen. It has the form
        // "base64_sizeKB", and Base64 output contains no underscore, so the split yields the data
        // and then the size.
        if (imageDisplay.getDrawable() != null) {
            String cache = PASApplication.getInstance2().getDataManager().get(2, "comment_image");
            String[] array = cache.split("_");
            commentImage = array[0];
            imageSize = array[1];
        }
        // Without a picture the comment is sent directly; with one, the upload goes first and
        // onDataRefresh case 3072 sends the comment.
        if (TextUtils.isEmpty(commentImage)) {
            Map<String, String> dataMap = getSubmitData("");
            UserManager.submitComment(this, dataMap);
            LoadingDialogUtils.show(this);
        } else {
            UserManager.submitCommentImage(this, commentImage, imageSize);
            LoadingDialogUtils.show(this);
        }
    }

    /**
     * 拍照或者选取照片返回的结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case pickPhotoRequestCode:
                if (resultCode == RESULT_OK) {
                    // Gallery results carry the picked content Uri, whereas camera results are
                    // read from the temporary file.
                    Uri selectedImageUri = data.getData();
                    setPictureFromUri(selectedImageUri);
                }
                break;
            case capturePhotoRequestCode:
                if (resultCode == RESULT_OK) {
                    handleCapturedImage();
                }
                break;
            // The search screen returns data even without RESULT_OK, so only a null Intent is
            // skipped.
            case searchStockRequestCode:
                if (data != null) {
                    String stockInfo = data.getStringExtra("stockInfo");
                    setStockInfo(stockInfo);
                }
            default:
                break;
        }
    }

    /**
     * Resolves the image path through the MediaStore DATA column; an image with no cursor or no
     * such column is not taken.
     */
    private void setPictureFromUri(Uri selectedImageUri) {
        String[] pathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImageUri, pathColumn, null, null, null);
        if (cursor == null) {
            return;
        }
        String imagePath = null;
        try {
            int imageIndex = cursor.getColumnIndex(pathColumn[0]);
            if (cursor.moveToFirst() && imageIndex >= 0) {
                imagePath = cursor.getString(imageIndex);
            }
        } finally {
            cursor.close();
        }
        if (imagePath == null) {
            return;
        }
        setCompressImage(imagePath);
    }

    /**
     * Decoding and compression run on a new thread; compressAndCacheImage posts the bitmap back to
     * the UI thread itself. The bounds 1920x1080 are passed to BitmapResUtil.decodeBitmap, and a
     * null bitmap leaves the cache and the preview unchanged.
     */
    public void setCompressImage(final String filePath) {
        File file = new File(filePath);
        long fileLength = file.length() / 1024;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int maxWidth = 1920;
                int maxHeight = 1080;
                Bitmap bitmap = BitmapResUtil.decodeBitmap(filePath, maxWidth, maxHeight);
                if (bitmap != null) {
                    compressAndCacheImage(bitmap);
                }
            }
        }).start();
    }

    private void handleCapturedImage() {
        File imagePath = BitmapFileUtil.getImageFile(FormatUtils.getImageDir(), tempImageName);
        final String filePath = imagePath.getPath();
        setCompressImage(filePath);
    }

    /**
     * Runs on the worker thread. It compresses at quality 100 and, if the result exceeds 200 KB,
     * recompresses once at quality 15 with no further passes: a 450 KB first pass becomes the
     * quality-15 bytes whatever their size. The cache is written before the preview is posted, so
     * submitCommentData finds it once the image is visible.
     */
    private void compressAndCacheImage(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] imageData = byteArrayOutputStream.toByteArray();
            Log.d("image", "******" + imageData.length / 1024);
            int count = 0;

            if ((imageData.length / 1024) > 200) {
                byteArrayOutputStream.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 15, byteArrayOutputStream);
                imageData = byteArrayOutputStream.toByteArray();
                count++;
                Log.d("image", count + "******" + imageData.length / 1024);
            }

            // Integer KB: 150,000 bytes are stored as 146.
            int imageSize = imageData.length / 1024;
            // Flag 0 is Base64.DEFAULT, which may insert line breaks in the encoded text.
            String imageString = Base64.encodeToString(imageData, 0);
            PASApplication.getInstance2().getDataManager()
                             .put(2, "comment_image", imageString + "_" + imageSize);
            // The preview is decoded from the compressed bytes, so it shows what will be uploaded.
            final Bitmap newBitmap = BitmapResUtil.decodeBitmap(imageData, -1, -1);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageDisplay.setImageBitmap(newBitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            StringUtils.showToast("图片过大,请重新选择");
        }
    }

    /**
     * 调用系统的照相功能拍照
     */
    public void capturePhoto() {
        Intent capturePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera saves the full image to
        // the temporary file.
        capturePhotoIntent.putExtra("output", Uri.fromFile(BitmapFileUtil.getImageFile(FormatUtils.getImageDir(), tempImageName)));
        startActivityForResult(capturePhotoIntent, capturePhotoRequestCode);
    }

    /**
     * Parses "name_code_type" from the search screen. The numeric type maps to prefix SH for
     * market 4352 or SZ for 4608, and any other market gives an empty prefix. The tag is inserted
     * at the caret and registered in stockMap with the raw numeric type.
     */
    public void setStockInfo(String stockInfo) {
        if (stockInfo != null) {
            String marketType = "";
            String[] infoRay = stockInfo.split("_");
            String stockName = infoRay[0];
            String stockCode = infoRay[1];
            String stockType = infoRay[2];

            int type = CodeTypeUtils.getMarketType(Integer.parseInt(stockType));
            if (4352 == type) {
                marketType = "SH";
            } else if (4608 == type) {
                marketType = "SZ";
            }
            int cursor = editText.getSelectionStart();
            String stockChoice = "$" + stockName + "(" + marketType + stockCode + ")$";
            Editable editable = editText.getEditableText();
            editable.insert(cursor, stockChoice);

            insertStockMap(stockChoice, stockCode, stockType);
        }
    }

    /**
     * Wraps the display tag in a markup string holding a JSON object, with dspContent set to the
     * tag and action set to a stock-detail link built from the code, codeType and type=0.
     * Inserting the same tag again overwrites its entry, and the tag text is embedded without
     * escaping.
     */
    public void insertStockMap(String stockTotal, String stockCode, String stockType) {
        String stockChoice = "\\x01/[t=3]{\""
                + "dspContent"
                + "\":"
                + "\""
                + stockTotal
                + "\""
                + ","
                + "\""
                + "action"
                + "\":"
                + "\""
                + "demoapp://stock.broker.example/stockdetail?"
                + "code="
                + stockCode + "&codeType="
                + stockType
                + "&type=0"
                + "\""
                + "}\\x01/[t]";
        stockMap.put(stockTotal, stockChoice);
    }

    public void determineQuit() {
        TextView titleHeader = new TextView(this);
        titleHeader.setText("退出此次编辑");
        titleHeader.setTextColor(Color.BLACK);
        titleHeader.setTextSize(StringUtils.toTextSize(6.0F));
        titleHeader.setBackgroundColor(Color.WHITE);
        titleHeader.setGravity(Gravity.CENTER_HORIZONTAL);

        // Confirm closes the screen and clears the cached picture so the next session starts
        // without it; cancel only dismisses the dialog.
        DialogUtils.showDialog(this, null, titleHeader, "确认",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        PASApplication.getInstance2().getDataManager().remove(2, "comment_image");
                    }
                }, "取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, false);
    }

    @Override
    public void onDataRefresh(int funcId, Object object) {
        Intent intent = new Intent();
        if (object != null) {
            switch (funcId) {
                // A null object leaves the loading dialog showing, because every branch sits
                // inside the null check.
                case 3071:
                    // The loading dialog is dismissed here, or at 3072 when the upload fails or
                    // returns no picture id.
                    SaveCommentResponseBean saveCommentResponseBean = (SaveCommentResponseBean) object;
                    LoadingDialogUtils.dismiss();
                    if (saveCommentResponseBean.status == 1) {
                        StringUtils.showToast("评论成功");
                        intent.putExtra("comment", "success");
                        // Other screens can listen for the "submit_success" broadcast to learn
                        // that a comment was published.
                        intent.setAction("submit_success");
                        sendBroadcast(intent);
                        //隐藏掉软键盘
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        finish();
                    } else {
                        StringUtils.showToast(saveCommentResponseBean.errmsg);
                    }
                    break;
                case 3072:
                    SaveCommImageResponseBean saveCommImageResponseBean = (SaveCommImageResponseBean) object;
                    // On a successful upload the loading dialog stays up and the chained
                    // submitComment leads to case 3071.
                    if (saveCommImageResponseBean.status == 1) {
                        if (saveCommImageResponseBean != null && saveCommImageResponseBean.result != null && saveCommImageResponseBean.result.pictureId != null) {
                            String pictureId = saveCommImageResponseBean.result.pictureId;
                            Map<String, String> dataMap = getSubmitData(pictureId);
                            UserManager.submitComment(this, dataMap);
                        } else {
                            LoadingDialogUtils.dismiss();
                        }
                    } else {
                        LoadingDialogUtils.dismiss();
                        StringUtils.showToast(saveCommImageResponseBean.errmsg);
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Uses the stock from the launching intent, not stocks added later through search; null fields
     * become "". pictureId is "" when no image was uploaded.
     */
    public Map<String, String> getSubmitData(String pictureId) {
        Map<String, String> params = new HashMap<>();
        String stockName = stockInfo.getStockName() != null ? stockInfo.getStockName() : "";
        String stockCode = stockInfo.getCode() != null ? stockInfo.getCode() : "";
        String codeType = stockType != null ? stockType : "";
        String commContent = commentContent != null ? commentContent : "";
        params.put("stockName", stockName);
        params.put("stockCode", stockCode);
        params.put("codeType", codeType);
        params.put("commContent", commContent);
        params.put("pictureIds", pictureId);
        return params;
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the keyboard, and a later one, with the keyboard
        // hidden, asks whether to quit.
        if (toolbarLayout.getVisibility() == View.VISIBLE) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else {
            determineQuit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageDisplay.setImageBitmap(null);
        // Pairs with keyboardHelper.attach in initData.
        keyboardHelper.detach();
    }

    private class SoftKeyboardVisibilityListener implements CommentDisplayer.SoftKeyboardListener {
        @Override
        public void onSoftKeyboardChanged(int diff, int rootViewHeight, boolean isVisible) {
            // The toolbar is shown exactly while the keyboard is, which lets other methods test
            // toolbarLayout.getVisibility() as a keyboard check.
            if (isVisible) {
                toolbarLayout.setVisibility(View.VISIBLE);
            } else {
                toolbarLayout.setVisibility(View.GONE);
            }
        }
    }
}
