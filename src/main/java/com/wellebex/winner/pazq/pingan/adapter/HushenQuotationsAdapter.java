/*
 * Backs an expandable list of titled quote groups, each holding rows that the page supplies as
 * string maps. The constructor pairs each title with a value key and an empty row list, and the
 * setters replace a group's list by index. Group headers show a ▼ or ▶ arrow before the title.
 * Each child row is a three-cell horizontal layout built in code, tagged with the row's info and
 * name, and wired to the context when the context is a click listener. Subclasses pass their own
 * titles and keys through the protected constructor.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 沪深行情的分组列表：热门行业、热门概念、涨幅榜、跌幅榜、换手率榜、振幅榜.
 * 每组的行是页面填好的 Map（name、code、new_price 及该组的数值列，板块另有 leadname 领涨股），
 * 行的 tag 为 {info, name}，点击交给页面（View.OnClickListener）打开个股.
 */
public class HushenQuotationsAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> titles = new ArrayList<String>();
    /**
     * Indexed like titles and valueKeys; each group starts empty, so child counts are zero before
     * data arrives.
     */
    private final List<List<Map<String, String>>> groups = new ArrayList<List<Map<String, String>>>();
    /** 每组第三列（数值列）的键 */
    private final List<String> valueKeys = new ArrayList<String>();

    public HushenQuotationsAdapter(Context context) {
        this(context, new String[] { "热门行业", "热门概念", "涨幅榜", "跌幅榜", "换手率榜", "振幅榜" },
                new String[] { "updownrange", "updownrange", "updownrange", "updownrange", "change_hand", "zhenfu" });
    }

    /**
     * Both arrays are read with the same index, so valueKeys must be at least as long as titles.
     */
    protected HushenQuotationsAdapter(Context context, String[] titles, String[] valueKeys) {
        this.context = context;
        for (int i = 0; i < titles.length; i++) {
            this.titles.add(titles[i]);
            this.valueKeys.add(valueKeys[i]);
            groups.add(new ArrayList<Map<String, String>>());
        }
    }

    protected void setGroup(int group, List<Map<String, String>> rows) {
        // Stores the given list itself, not a copy. The rows must not be null, because
        // getChildrenCount calls size on them.
        groups.set(group, rows);
    }

    public void setHyList(List<Map<String, String>> list) {
        setGroup(0, list);
    }

    public void setGnList(List<Map<String, String>> list) {
        setGroup(1, list);
    }

    public void setRiseList(List<Map<String, String>> list) {
        setGroup(2, list);
    }

    public void setFallList(List<Map<String, String>> list) {
        setGroup(3, list);
    }

    public void setChangeHandList(List<Map<String, String>> list) {
        setGroup(4, list);
    }

    public void setAmplitudeList(List<Map<String, String>> list) {
        setGroup(5, list);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return titles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change meaning when a group's rows are replaced.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView; otherwise it builds a left-aligned cell without weight.
        TextView title = convertView instanceof TextView ? (TextView) convertView : newCell(Gravity.LEFT, 0);
        title.setText((isExpanded ? "▼ " : "▶ ") + titles.get(groupPosition));
        title.setBackgroundColor(Color.rgb(0x2b, 0x2f, 0x36));
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.addView(newCell(Gravity.LEFT, 1));
            row.addView(newCell(Gravity.RIGHT, 1));
            row.addView(newCell(Gravity.RIGHT, 1));
        }
        Map<String, String> data = groups.get(groupPosition).get(childPosition);
        // With a code, the first cell shows the name with the code on a second line; without a
        // code it shows only the name.
        String code = data.get("code");
        // A row with leadname is treated as a sector row: the middle cell shows updownrange and
        // the last cell shows the leading stock in white. Other rows show new_price and the
        // group's value key.
        String lead = data.get("leadname");
        ((TextView) row.getChildAt(0)).setText(code == null ? data.get("name") : data.get("name") + "\n" + code);
        ((TextView) row.getChildAt(1)).setText(lead != null ? data.get("updownrange") : data.get("new_price"));
        TextView value = (TextView) row.getChildAt(2);
        value.setText(lead != null ? lead : data.get(valueKeys.get(groupPosition)));
        String color = data.get("color");
        // color holds a color int as a decimal string, e.g. "-65536" parses to opaque red. A
        // missing value means white, and an unparsable one throws NumberFormatException.
        int textColor = color == null ? Color.WHITE : Integer.parseInt(color);
        ((TextView) row.getChildAt(1)).setTextColor(textColor);
        value.setTextColor(lead != null ? Color.WHITE : textColor);
        // The listener receives this row as its view, so it can read info and name from the tag.
        row.setTag(new String[] { data.get("info"), data.get("name") });
        // Only a context that implements View.OnClickListener gets the clicks; otherwise no
        // listener is set here.
        if (context instanceof View.OnClickListener) {
            row.setOnClickListener((View.OnClickListener) context);
        }
        return row;
    }

    private TextView newCell(int gravity, float weight) {
        TextView cell = new TextView(context);
        // Converts 8 dp to pixels for the current screen.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        cell.setPadding(pad, pad, pad, pad);
        cell.setGravity(gravity | Gravity.CENTER_VERTICAL);
        cell.setTextColor(Color.WHITE);
        // Weight 0 leaves the default layout params, which the group header uses. Weighted cells
        // get zero width and split the row evenly.
        if (weight > 0) {
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        }
        return cell;
    }
}
