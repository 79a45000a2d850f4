/*
 * Shows public accounts in the contact row layout: the letter header is hidden, the nickname and
 * summary fill the name and signature views, and the avatar is fetched from its URL. The row
 * filling sits in a static bind so other lists can reuse it; the instance bind passes no parent.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.bitmapfun.entity.LoadImageUrl;
import com.pingan.bitmapfun.util.PAImageFetcher;
import com.pingan.paimkit.module.chat.bean.PublicAccountContact;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.imchat.imui.commonbase.BaseActivity;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号列表：头像、名称和简介。
 */
public class PublicAccountAdapter extends ItemListAdapter<PublicAccountContact> {
    private final Activity activity;

    public PublicAccountAdapter(Activity activity) {
        super(activity, new ArrayList<PublicAccountContact>(), R.layout.im_contact_item);
        this.activity = activity;
    }

    public void setData(List<PublicAccountContact> list) {
        // Replaces the base class's list outright, with null becoming an empty list, and redraws.
        items = list == null ? new ArrayList<PublicAccountContact>() : list;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(View row, PublicAccountContact c, int position) {
        bind(activity, row, null, c);
    }

    /** 填一行公众号（搜索结果也用） */
    static View bind(Activity activity, View convertView, ViewGroup parent, PublicAccountContact c) {
        // Inflates only when no row is given; with a null parent the new row gets no layout params
        // from a parent.
        View v = convertView != null ? convertView : LayoutInflater.from(activity).inflate(R.layout.im_contact_item, parent, false);
        v.findViewById(R.id.contact_letter).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.contact_name)).setText(c.getNickname());
        TextView sign = (TextView) v.findViewById(R.id.contact_signature);
        sign.setVisibility(c.getCompendium() == null || c.getCompendium().length() == 0 ? View.GONE : View.VISIBLE);
        sign.setText(c.getCompendium());
        ImageView avatar = (ImageView) v.findViewById(R.id.contact_avatar);
        String url = c.getImagePath();
        // A missing URL, or an activity that is not a BaseActivity and so has no image workspace,
        // falls back to the public-account avatar; otherwise a 100 by 100 fetch uses that avatar
        // as its default image.
        if (url == null || url.length() == 0 || !(activity instanceof BaseActivity)) {
            avatar.setImageResource(R.mipmap.common_public_avatar_bg);
        } else {
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(((BaseActivity) activity).getWorkspace(), url, 100, 100), avatar,
                    R.mipmap.common_public_avatar_bg);
        }
        return v;
    }
}
