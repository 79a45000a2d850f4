/*
 * Shows the user's header image and lets them replace it from the camera or the gallery, or save
 * it to the device's image store. onCreate wires the title bar and popup menu. Each onResume calls
 * updateView, which builds the image URL from a SHA-1 id of the user name plus a day stamp, then
 * shows the image from the disk cache or through DzhLruCache. The camera and gallery actions evict
 * that URL, pass it to DzhUserHeaderManage and reload when its listener fires.
 */
package com.android.dzhlibjar.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dzhlibjar.UserManager;
import com.android.dzhlibjar.network.NetSettingConst;
import com.android.dzhlibjar.ui.widget.DzhPopupMenu;
import com.android.dzhlibjar.ui.widget.image.DzhLruCache;
import com.android.dzhlibjar.util.DzhUserHeaderManage;
import com.gw.live.R;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChangeHeaderImageActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rlBack;
    private TextView tvFromWhere;
    private TextView tvTitle;
    private ImageView ivRight;
    private ImageView ivHeaderImage;

    private DzhPopupMenu mPopMenu;
    private DzhUserHeaderManage uploadImgManage;

    /**
     * Read once in onCreate; every header id on this screen is derived from it.
     */
    private String username;
    /**
     * Set by updateView; the save action loads this URL, not the locals built in the camera and
     * gallery branches.
     */
    private String imagePath;

	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ChangeHeaderImageActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_header_image);
		
		rlBack = (RelativeLayout) this.findViewById(R.id.rl_back);
        tvFromWhere = (TextView) this.findViewById(R.id.tv_fromwhere);
        tvTitle = (TextView)this.findViewById(R.id.tv_title);
        ivRight = (ImageView)this.findViewById(R.id.iv_right);
        ivHeaderImage = (ImageView)this.findViewById(R.id.iv_header_image);

        mPopMenu = (DzhPopupMenu)this.findViewById(R.id.left_menupop_id);
        View takePhoto = mPopMenu.findViewById(R.id.takePhoto);
        View savephoto = mPopMenu.findViewById(R.id.tv_save);
        View gallery = mPopMenu.findViewById(R.id.gallery);
        View cancelPhoto = mPopMenu.findViewById(R.id.cancelPhoto);

        uploadImgManage = new DzhUserHeaderManage(ChangeHeaderImageActivity.this);
        
        tvFromWhere.setText("个人信息");
        tvTitle.setText("个人头像");
        ivRight.setVisibility(View.VISIBLE);
        username = UserManager.getInstance().getUserName();
		takePhoto.setOnClickListener(this);
		gallery.setOnClickListener(this);
		cancelPhoto.setOnClickListener(this);
		savephoto.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        ivRight.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the URL and its day stamp are rebuilt each
		// time.
		updateView();
	}

	private void updateView() {
		File cacheDir = DzhLruCache.getDiskCacheDir(this, "UnceasingUpdateImageCache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String headerId = getHeaderId(username);
		SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
		// The "?time=yyyyMMdd" suffix changes the URL once per day, so the disk-cache key below
		// changes with it and a copy cached on an earlier day is not matched.
		imagePath = String.format(NetSettingConst.USER_HEADER_IMAGE, headerId) + "?time=" + bartDateFormat.format(new Date());
		String key = DzhLruCache.DataCache.hashKeyForDisk(imagePath);
		File file = new File(cacheDir, key);

		// A cached file is decoded synchronously here; otherwise DzhLruCache loads the URL into
		// ivHeaderImage with false as the last flag, while the camera and gallery reloads pass
		// true.
		if (file.exists()) {
			ivHeaderImage.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		} else {
			DzhLruCache.GetImageUseModified(this, imagePath, ivHeaderImage, false);
		}
        // The day-stamped URL is stored on the UserManager singleton whether or not a cached file
        // was found.
        UserManager.getInstance().setUserImgUrl(imagePath);
	}

	private String getHeaderId(String userName) {
		// The lower-cased name is Base64 encoded and trimmed, which drops the line break
		// Base64.DEFAULT appends, then suffixed with "UserCenter" before hashing.
		String idStr = Base64.encodeToString(userName.toLowerCase(Locale.getDefault()).getBytes(), Base64.DEFAULT).trim() + "UserCenter";
		byte[] bt = "".getBytes();
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("SHA-1");
			// SHA-1 yields 20 bytes, which byte2HexStr turns into a 40-character hex id.
			bt = digest.digest(idStr.getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String sha = byte2HexStr(bt).toLowerCase(Locale.getDefault());
		return sha;
	}

	public static String byte2HexStr(byte[] b) {
		String bytestr;
		String resultstr = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a signed byte to 0..255, so byte -1 prints "ff"; byte 10
			// prints "a" and is padded to "0a", which gives every byte exactly two characters.
			bytestr = Integer.toHexString(b[i] & 0xFF);
			if (bytestr.length() == 1)
				resultstr = resultstr + "0" + bytestr;
			else
				resultstr = resultstr + bytestr;
		}
		return resultstr.toLowerCase(Locale.getDefault()).trim();
	}




	@Override
	protected void init(Bundle savedInstanceState) {
	
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(uploadImgManage != null) {
            // Every activity result is passed on to DzhUserHeaderManage without filtering; this
            // screen checks no request codes itself.
            uploadImgManage.onActivityResult(requestCode, resultCode, data);
        }
    }
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.rl_back) {
            this.finish();
        } else if(v.getId() == R.id.iv_right) {
            mPopMenu.open();
        } else if(v.getId() == R.id.cancelPhoto) {
            mPopMenu.close();
        } else if(v.getId() == R.id.takePhoto) {
			String headerId = getHeaderId(username);
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
			final String imagePath = String.format(NetSettingConst.USER_HEADER_IMAGE, headerId) + "?time=" + bartDateFormat.format(new Date());
			// The URL is rebuilt the same way as in updateView, and its DzhLruCache entry is
			// removed before the upload begins.
			DzhLruCache.getInstance(this).removeImageFromCache(this, imagePath);

            uploadImgManage.takePhoto(imagePath, new DzhUserHeaderManage.UploadListener() {
                @Override
                public void uploadEnd(boolean isSucesss) {

					// Reloads with the flag set to true whatever isSucesss reports.
					DzhLruCache.GetImageUseModified(ChangeHeaderImageActivity.this, imagePath, ivHeaderImage, true);
                }
            });
            mPopMenu.close();
        } else if(v.getId() == R.id.gallery) {
			String headerId = getHeaderId(username);
			SimpleDateFormat bartDateFormat = new SimpleDateFormat("yyyyMMdd");
			final String imagePath = String.format(NetSettingConst.USER_HEADER_IMAGE, headerId) + "?time=" + bartDateFormat.format(new Date());
			DzhLruCache.getInstance(this).removeImageFromCache(this, imagePath);
			// Same steps as the camera branch, calling takeGallery with the same URL and reload
			// listener.
			uploadImgManage.takeGallery(imagePath, new DzhUserHeaderManage.UploadListener() {
                @Override
                public void uploadEnd(boolean isSucesss) {
					DzhLruCache.GetImageUseModified(ChangeHeaderImageActivity.this, imagePath, ivHeaderImage, true);
                }
            });
            mPopMenu.close();
        } else if(v.getId() == R.id.tv_save) {
			// Uses the imagePath field from the last updateView, so it saves the image at the URL
			// built when the screen last resumed.
			DzhLruCache.getInstance(this).loadData(imagePath, new DzhLruCache.ImageLoadListener() {
				
				@Override
				public void loadOver(String url, byte[] bitmap) {
					// The loaded bytes are decoded and written to MediaStore with a fixed title
					// and description, then a success toast is shown.
					Bitmap image = BitmapFactory.decodeByteArray(bitmap, 0, bitmap.length);
					MediaStore.Images.Media.insertImage(getContentResolver(),
							image, "title", "description");
					
					Toast.makeText(ChangeHeaderImageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
				}
			});
			mPopMenu.close();
        }
	}

}
