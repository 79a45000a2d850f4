/*
 * Fills blacklist rows from FriendsContact entries by reusing the contact-list row layout and
 * hiding its index letter and signature. Each row shows the remark name or the nickname, plus an
 * avatar. Avatars load asynchronously through the shared PAImageFetcher, which needs the workspace
 * of a BaseActivity, so with any other activity the placeholder is shown.
 */
package com.wellebex.winner.pazq.imchat.imui.setting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.contact.bean.FriendsContact;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;

import java.util.List;

/**
 * 黑名单：头像和名称（有备注时显示备注）。
 */
public class BlackFriendAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<FriendsContact> friends;

    public BlackFriendAdapter(Activity activity, List<FriendsContact> friends) {
        this.activity = activity;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.im_contact_item, parent, false);
        FriendsContact f = friends.get(position);
        // These are hidden on each bind because the shared layout shows them in the regular
        // contact list.
        v.findViewById(R.id.contact_letter).setVisibility(View.GONE);
        v.findViewById(R.id.contact_signature).setVisibility(View.GONE);
        String remark = f.getRemarkName();
        ((TextView) v.findViewById(R.id.contact_name)).setText(remark == null || remark.length() == 0 ? f.getNickname() : remark);
        ImageView avatar = (ImageView) v.findViewById(R.id.contact_avatar);
        String url = f.getImagePath();
        if (url == null || url.length() == 0 || !(activity instanceof BaseActivity)) {
            // Setting the placeholder explicitly also clears any avatar left on a recycled row.
            avatar.setImageResource(R.mipmap.common_contact_avatar_bg);
        } else {
            // Requests a 100x100 image, and the placeholder stays visible until the load finishes.
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(((BaseActivity) activity).getWorkspace(), url, 100, 100),
                    avatar, R.mipmap.common_contact_avatar_bg);
        }
        return v;
    }
}
