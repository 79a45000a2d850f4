/*
 * Row view for one service product. Each setter writes its field only when the value is non-empty.
 * A row given an empty value therefore keeps whatever text it already showed.
 */
package com.wellebex.winner.pazq.application.hsactivity.productstore.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.base.items.BaseListItemView;
import com.wellebex.winner.pazq.util.StringUtils;

public class ServiceListItemView extends BaseListItemView {
    private TextView nameText;
    private TextView codeText;
    private TextView priceText;
    private TextView buyTimeText;
    private TextView timeLimitText;
    
    public void setCode(String code) {
    	if(!StringUtils.isEmpty(code)){
    		codeText.setText(code);
    	}
    }
    
    public void setName(String name) {
    	if(!StringUtils.isEmpty(name)){
    		nameText.setText(name);
    	}
    }

    public void setPrice(String price) {
    	if(!StringUtils.isEmpty(price)){
    		priceText.setText(price);
    	}
    }

    public void setBuyTime(String buyTime) {
    	if(!StringUtils.isEmpty(buyTime)){
    		// Appends a fixed month suffix to the value.
    		buyTimeText.setText(buyTime+"个月");
    	}
    }
    
    public void setTimeLimit(String timelimit) {
    	if(!StringUtils.isEmpty(timelimit)){
    		timeLimitText.setText(timelimit);
    	}
    }

    public ServiceListItemView(Context context) {
        super(context);

        // Inflation must come before the lookups, and the layout must contain all five ids, or the
        // setters act on null views.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_service_list_child_view, this, true);
        nameText = (TextView) findViewById(R.id.name);
        codeText = (TextView) findViewById(R.id.code);
        priceText = (TextView) findViewById(R.id.price);
        // buyTimeText is bound to the view with id prodstatus.
        buyTimeText = (TextView) findViewById(R.id.prodstatus);
        timeLimitText=(TextView) findViewById(R.id.timelimit);
        
    }


}
