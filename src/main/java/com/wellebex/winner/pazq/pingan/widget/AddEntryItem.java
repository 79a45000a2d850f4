/*
 * Selectable row for a list of menu entries: an icon, a title, an optional subtitle and a
 * checkbox, filled from an EntryBean by setEntry. Tapping anywhere on the row flips the checkbox,
 * isChecked reports its state so a caller can collect the chosen entries, and check forces it on.
 * Icons come either from a local resource id or from a URL loaded through xUtils BitmapUtils with
 * disk and memory caching. getEntry returns the bean last passed to setEntry.
 */
package com.wellebex.winner.pazq.pingan.widget;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.EntryBean;
import com.lidroid.xutils.BitmapUtils;

/**
 * 添加菜单列表的菜单项.
 */
public class AddEntryItem extends LinearLayout implements View.OnClickListener {
    /**
     * Each row builds its own loader in init, all pointing at the same cache directory.
     */
    private BitmapUtils            bitmapUtils;
    private EntryBean              entryBean;
    private ImageView              iconView;
    private TextView               titleView;
    private TextView               subTitleView;
    private CheckBox            checkBox;
    
    /**
     * Measured size of the last resource-based icon, reused to size URL-loaded icons so both kinds
     * match. Stays zero until a resource icon is set after the view has been measured, and until
     * then URL icons keep their layout size.
     */
    private int iconHeight, iconWidth;
    
    public AddEntryItem(final Context context) {
        super(context);
        init();
    }
    
    public AddEntryItem(final Context context, final AttributeSet attrs) {
        super(context,  attrs);
        init();
    }
    
    
    
    /**
     * Icons are cached on disk and in memory, under external storage when it is mounted and under
     * the app's cache directory otherwise.
     */
    public void init() {
        String path = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = getContext().getCacheDir().getPath();
        }
        String imgCacheDir = path + "/pazq/home/entries";
        
        bitmapUtils = new BitmapUtils(getContext(), imgCacheDir);
        bitmapUtils.configDiskCacheEnabled(true);
        bitmapUtils.configMemoryCacheEnabled(true);
        
        View.inflate(getContext(), R.layout.add_entry_item, this);
        iconView = (ImageView) findViewById(R.id.add_entry_icon);
        titleView = (TextView) findViewById(R.id.add_entry_text);
        subTitleView = (TextView) findViewById(R.id.add_entry_tip);
        checkBox = (CheckBox) findViewById(R.id.add_entry_checkbox);
        
        setOnClickListener(this);
        setBackgroundResource(R.color.c_fff);
    }
    
    public void setEntry(final EntryBean entryBean) {
        this.entryBean = entryBean;
        
        // A null bean is stored, but the views keep whatever they showed before.
        if (entryBean != null) {
            // A null or empty URL selects the bundled resource id; otherwise BitmapUtils loads the
            // URL into the view asynchronously.
            if (TextUtils.isEmpty(entryBean.iconSmallUrl)) {
                iconView.setImageResource(entryBean.iconSmallId);
                // Read right after the image is set, so these are the sizes from the view's last
                // measure pass, zero if it has never been measured.
                iconHeight = iconView.getMeasuredHeight();
                iconWidth = iconView.getMeasuredWidth();
            } else {
                bitmapUtils.display(iconView, entryBean.iconSmallUrl);
                if (iconWidth > 0 && iconHeight > 0) {
                    ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                    // An icon with no layout params yet gets a zero-sized set, which the two lines
                    // below overwrite.
                    if(lp == null) {
                        lp = new ViewGroup.LayoutParams(0, 0);
                    }
                    lp.width = iconWidth;
                    lp.height = iconHeight;
                    iconView.setLayoutParams(lp);
                }
            }
            
            titleView.setText(entryBean.title);
            // The subtitle is removed from layout when empty, so it takes no space.
            if (!TextUtils.isEmpty(entryBean.subTitle)) {
                subTitleView.setText(entryBean.subTitle);
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
        }
    }
    
    public EntryBean getEntry() {
        return entryBean;
    }
    
    @Override
    public void onClick(final View view) {
        // Only clicks on the row itself toggle; init registers this view as its own click
        // listener.
        if (view == this) {
            toggleChecked();
        }
    }
    
    private void toggleChecked() {
        checkBox.setChecked(!checkBox.isChecked());
    }
    
    public void check() {
        checkBox.setChecked(true);
    }
    
    public boolean isChecked() {
        return checkBox.isChecked();
    }
    
}
