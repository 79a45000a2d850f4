/*
 * A row of five star images inflated from star_layout; setRating turns a number into full stars,
 * at most one half star, and hidden stars.
 */
package com.wellebex.winner.pazq.application.hsactivity.goldenidea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wellebex.winner.pazq.R;

public class StarsView extends LinearLayout {

    private ImageView[] starViews;

    public StarsView(Context context) {
        super(context);
        initViews();
    }

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.star_layout, this);
        starViews = new ImageView[5];
        starViews[0] = (ImageView) findViewById(R.id.star1);
        starViews[1] = (ImageView) findViewById(R.id.star2);
        starViews[2] = (ImageView) findViewById(R.id.star3);
        starViews[3] = (ImageView) findViewById(R.id.star4);
        starViews[4] = (ImageView) findViewById(R.id.star5);
    }

    // Full stars first, then at most one half star; the remaining stars are hidden.
    public void setRating(float star) {
        int index = 0;
        int i;
        // The 0.9 offset counts a star as full once the rating is within 0.1 of it: 3.5 gives i <
        // 2.6 and three full stars, and 2.95 gives i < 2.05, which also makes three.
        for (i = 0; i < star - 0.9; i++) {
            starViews[i].setImageResource(R.drawable.star);
            starViews[i].setVisibility(View.VISIBLE);
            index = i + 1;
        }
        // Any remainder above the full stars adds one half star: 3.5 leaves 0.5 and shows a half
        // fourth star, while 2.95 leaves a negative remainder and shows none. With only five
        // views, ratings are bounded to 0 through 5.
        if (star - index > 0.0F) {
            starViews[index].setImageResource(R.drawable.star_half);
            starViews[index].setVisibility(View.VISIBLE);
            index++;
        }
        for (i = index; i < 5; i++)
            starViews[i].setVisibility(View.GONE);
    }

}
