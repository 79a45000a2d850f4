/*
 * Shows the contact list held by the fragment, one contact row per UiContact, reusing recycled
 * views. Row filling lives in the static bindContactRow, which the selection adapter also calls,
 * so any layout used with it must carry the same four view ids. The list belongs to the caller;
 * the adapter only reads it.
 */
package com.wellebex.winner.pazq.imchat.imui.contact.adapter;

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
import com.wellebex.winner.pazq.imchat.imui.contact.UiContact;
import com.wellebex.winner.pazq.imchat.imui.contact.fragment.ContactFragment;

import java.util.List;

/**
 * 通讯录：按字母分段（每段第一行显示字母），每行头像、显示名和签名。列表由 ContactFragment 维护。
 */
public class ContactAdapter extends BaseAdapter {
    /**
     * Read at each bind for its activity, which may not be a BaseActivity.
     */
    private final ContactFragment fragment;
    private final List<UiContact> contacts;

    public ContactAdapter(ContactFragment fragment, List<UiContact> contacts) {
        this.fragment = fragment;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; bindContactRow sets the letter, name, signature
        // and avatar again, so nothing from the previous contact stays visible.
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.im_contact_item, parent, false);
        UiContact c = contacts.get(position);
        // Only a BaseActivity supplies the image workspace; otherwise null is passed and the
        // default avatar is shown.
        bindContactRow(v, c, fragment.getActivity() instanceof BaseActivity ? (BaseActivity) fragment.getActivity() : null);
        return v;
    }

    /** 填一行联系人：字母段头、头像、名称、签名（选择联系人页也用） */
    static void bindContactRow(View v, UiContact c, BaseActivity activity) {
        TextView letter = (TextView) v.findViewById(R.id.contact_letter);
        ImageView avatar = (ImageView) v.findViewById(R.id.contact_avatar);
        TextView name = (TextView) v.findViewById(R.id.contact_name);
        TextView sign = (TextView) v.findViewById(R.id.contact_signature);
        letter.setVisibility(c.isShowLetter() ? View.VISIBLE : View.GONE);
        letter.setText(c.getLetter());
        name.setText(c.getDisplayName());
        FriendsContact f = c.getFriendsContact();
        String signature = f.getSignContent();
        sign.setVisibility(signature == null || signature.length() == 0 ? View.GONE : View.VISIBLE);
        sign.setText(signature);
        String url = f.getImagePath();
        // No URL or no activity falls back to the bundled avatar; otherwise the fetcher loads a
        // 100 by 100 image with that same avatar as its default image.
        if (url == null || url.length() == 0 || activity == null) {
            avatar.setImageResource(R.mipmap.common_contact_avatar_bg);
        } else {
            PAImageFetcher.getInstance().loadImage(new LoadImageUrl(activity.getWorkspace(), url, 100, 100), avatar,
                    R.mipmap.common_contact_avatar_bg);
        }
    }
}
