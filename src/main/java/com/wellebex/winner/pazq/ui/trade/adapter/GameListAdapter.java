/*
 * Adapts a list of game result entries: each row shows the game name, a description built from
 * join date and ranking, and a check mark on the row at selectedIndex. setGames and
 * setSelectedIndex both redraw, which is how the page loads games and moves the check.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.TradeQueryMyGamesResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 模拟炒股的比赛选择列表：比赛名称、加入日期与排名，当前选中的比赛带勾。
 */
public class GameListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<TradeQueryMyGamesResponseBean.ResultsEntity> games = new ArrayList<TradeQueryMyGamesResponseBean.ResultsEntity>();
    /**
     * Starts at 0, so the first game is checked until the page sets another index; a value outside
     * the list checks no row.
     */
    private int selectedIndex;

    public GameListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setGames(List<TradeQueryMyGamesResponseBean.ResultsEntity> games) {
        // null becomes an empty list, so getCount and getView never see null; a non-null list is
        // kept by reference.
        this.games = games == null ? new ArrayList<TradeQueryMyGamesResponseBean.ResultsEntity>() : games;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself, so click handlers can read its fields.
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.game_list_item, parent, false);
        }
        TradeQueryMyGamesResponseBean.ResultsEntity game = games.get(position);
        ((TextView) convertView.findViewById(R.id.game_list_item_name)).setText(game.gameName);
        // Missing parts drop out: a date alone shows just the date, a ranking alone shows two
        // spaces and then the formatted ranking string.
        String desc = (game.joinDate == null ? "" : game.joinDate)
                + (game.ranking == null ? "" : "  " + convertView.getResources().getString(R.string.mock_game_ranking, game.ranking));
        ((TextView) convertView.findViewById(R.id.game_list_item_desc)).setText(desc);
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned across rows.
        convertView.findViewById(R.id.game_list_item_selected).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
