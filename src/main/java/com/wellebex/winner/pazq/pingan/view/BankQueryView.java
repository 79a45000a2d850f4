/*
 * Pull-down view with a transparent background and drawing-cache colour, applied only when it is
 * built in code with the one-argument constructor. The attribute-set constructor, used by layout
 * inflation, skips init and leaves context unset.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.view.listview.pulltorefresh.PullDownView;

public class BankQueryView extends PullDownView {
    private Context context;

    public BankQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankQueryView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public void init(){
        setBackgroundColor(getResources().getColor(R.color.transparent));
        setDrawingCacheBackgroundColor(getResources().getColor(R.color.transparent));

    }
}
