/*
 * Builds a list widget of six fixed entries, each with an icon, a title and a description, and
 * sends a tap to a page through PageNavigator. initView inflates the layout, binds an ItemAdapter
 * to the ListView, attaches the item-click handler, and then fills the list that the adapter
 * reads. The click handler reads the tapped ItemModel. A blank url shows a toast, the
 * combined-news title opens page "1-18" with fixed extras, and every other entry opens "1-24" with
 * its url.
 */
package com.wellebex.winner.pazq.application.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class AEStyle extends LinearLayout {
	
	private OnClickListener tagClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			String tag = (String) v.getTag();
		}
	};

	/**
	 * Both constructors call initView, so each instance builds its list once, at construction.
	 */
	public AEStyle(Context context) {
		super(context);
		initView();
	}

	public AEStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	private void initView() {
	    inflate(getContext(), R.layout.pingan_style2, this);
	    ListView lv = (ListView) findViewById(R.id.lv);
	    // The adapter keeps this same list reference, so the entries added below still appear even
	    // though they are added after setAdapter.
	    ArrayList<ItemModel> itemModels = new ArrayList<ItemModel>();
	    ItemAdapter myAdapter = new ItemAdapter(itemModels);
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The cast holds because ItemAdapter.getItem returns the ItemModel from its list.
                ItemModel im = (ItemModel) parent.getItemAtPosition(position);
                String url = im.url;
                // A null, empty or whitespace-only url stops navigation and shows a toast instead.
                if (url == null || url.trim().length() == 0) {
                    StringUtils.showToast(getContext(), "暂未开通");
                } else {
                    Intent intent = new Intent();
                    // The combined-news entry is matched by its title resource, not by its url.
                    // Its url "1-18" only has to be non-blank to get past the check above, and it
                    // is never passed on.
                    if(im.titleRes == R.string.zong_he_zi_xun){
                    	intent.putExtra("info_site", "HA");
                    	intent.putExtra("activity_title_key", "综合资讯");
                    	PageNavigator.openPage(getContext(), "1-18", intent);
                    }else{
                    	intent.putExtra("web_url", url);
                    	// Only the entry titled cai_jing_wei_bo opens "1-24" without a "title"
                    	// extra. All other entries get their title text resolved from titleRes.
                    	if(im.titleRes != R.string.cai_jing_wei_bo){
                    		intent.putExtra("title", getResources().getString(im.titleRes));
                    		PageNavigator.openPage(getContext(), "1-24", intent);
                    	}else{
                    		PageNavigator.openPage(getContext(), "1-24", intent);
                    	}
                    }
                    
                }

            }
        });
	    // Each entry is added to the list before its fields are set. This works because the list
	    // holds the object reference, and the fields are set before any row is drawn.
	    ItemModel itemModel = new ItemModel();
	    itemModels.add(itemModel);
	    itemModel.titleRes = R.string.ae_che_shi;
	    itemModel.descriptionRes = R.string.ae_che_shi_description;
	    itemModel.iconRes = R.drawable.home_stockforecast;
	    itemModel.url = "file:///android_asset/www/pazq/ANDROID/caopan/index.html";
	    
        itemModel = new ItemModel();
        itemModels.add(itemModel);
        itemModel.titleRes = R.string.ge_shi_tian_qi;
        itemModel.descriptionRes = R.string.ge_shi_tian_qi_description;
        itemModel.iconRes = R.drawable.home_stockweather;
        itemModel.url = "file:///android_asset/www/pazq/ANDROID/caopan/index.html?id=1002";

        itemModel = new ItemModel();
        itemModels.add(itemModel);
        itemModel.titleRes = R.string.liang_hua_zhen_duan;
        itemModel.descriptionRes = R.string.liang_hua_zhen_duan_description;
        itemModel.iconRes = R.drawable.home_jigouyanjiu;
        itemModel.url = "file:///android_asset/www/pazq/ANDROID/research/index.html?id=2004";
        
        itemModel = new ItemModel();
        itemModels.add(itemModel);
        itemModel.titleRes = R.string.liang_yan_kan_pan;
        itemModel.descriptionRes = R.string.liang_yan_kan_pan_description;
        itemModel.iconRes = R.drawable.home_liangyankanpan;
        itemModel.url = "file:///android_asset/www/pazq/ANDROID/research/index.html?id=2003";
        
        itemModel = new ItemModel();
        itemModels.add(itemModel);
        itemModel.titleRes = R.string.zong_he_zi_xun;
        itemModel.descriptionRes = R.string.zong_he_zi_xun_description;
        itemModel.iconRes = R.drawable.home_news;
        // Here the url holds a page code instead of a web address. The click handler never reads
        // it as a link, because it matches this entry by title.
        itemModel.url = "1-18";
        
        itemModel = new ItemModel();
        itemModels.add(itemModel);
        itemModel.titleRes = R.string.product_mall;
        itemModel.descriptionRes = R.string.product_mall_description;
        itemModel.iconRes = R.drawable.home_productmall;
        itemModel.url = "http://stock.example/new/info/e-Store/index.shtml";
	}
	
	/**
	 * Adapts the entry list to ListView rows. getItemId returns the position, so ids change if
	 * entries are reordered.
	 */
	class ItemAdapter extends BaseAdapter {

        private ArrayList<ItemModel> models;
        public ItemAdapter(ArrayList<ItemModel> itemModels) {
            models = itemModels;
        }
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered. Inflating with a null
                // parent means the root layout's params from the row layout are not applied.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_and_title_view, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            TextView tv = (TextView) convertView.findViewById(R.id.tv);
            TextView description = (TextView) convertView.findViewById(R.id.detail);
            ItemModel im = models.get(position);
            iv.setImageResource(im.iconRes);
            tv.setText(im.titleRes);
            description.setText(im.descriptionRes);
            // Every call sets the tag again, so a recycled row always carries the url of the entry
            // it now shows.
            convertView.setTag(im.url);
            return convertView;
        }
        
    }
	
	/**
	 * titleRes, descriptionRes and iconRes are Android resource ids. url is an asset address, a
	 * web address or a page code.
	 */
	class ItemModel{
		int titleRes;
		int descriptionRes;
		int iconRes;
		String url;
		
	}
}
