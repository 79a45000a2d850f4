/*
 * Shows public-account search results in a list, one row per PublicAccountContact, and builds each
 * row with the static PublicAccountAdapter.bind so results look like the regular account list. The
 * adapter keeps the caller's list by reference and never copies it, so the search page must call
 * notifyDataSetChanged after it changes that list.
 */
package com.wellebex.winner.pazq.imchat.imui.publicAccount.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pingan.paimkit.module.chat.bean.PublicAccountContact;

import java.util.List;

/**
 * 公众号搜索结果（列表由搜索页维护）。
 */
public class PublicAccountSearchAdapter extends BaseAdapter {
    private final List<PublicAccountContact> results;
    private final Activity activity;

    public PublicAccountSearchAdapter(List<PublicAccountContact> results, Activity activity) {
        this.results = results;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return PublicAccountAdapter.bind(activity, convertView, parent, results.get(position));
    }
}
