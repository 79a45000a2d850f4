/*
 * Abstract TableLayout root for list item rows; it adds only the context constructor.
 */
package com.wellebex.winner.pazq.application.hsactivity.base.items;

import android.content.Context;
import android.widget.TableLayout;

public abstract class BaseListItemView extends TableLayout {

    public BaseListItemView(Context context) {
        super(context);
    }

}
