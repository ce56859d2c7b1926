/*
 * Supplies a grid of stage cells from Stage.getStages, sizing each new cell to half the screen
 * width minus spacing at a fixed aspect ratio. The stage data is fetched again by reload. The
 * movie-reward flag set through setCanMovieReward is passed to every cell as it draws.
 */
package com.galtator.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.galtator.App;
import com.galtator.R;
import com.galtator.model.Stage;
import com.galtator.ui.GridItemStage;

public class StageAdapter extends BaseAdapter {

    private Context _mContext;                      // コンテキスト
    private LayoutInflater _mLayoutInflater;        // 紐付けるレイアウト

    private Stage[] _mDataSource = null;                // データソース
    private boolean _mCanMovieReward = false;           // 動画広告が表示可能かどうか

    // コンストラクタ
    public StageAdapter(Context context) {
        // 各種初期化
        _mContext = context;
        _mLayoutInflater = LayoutInflater.from(context);
        _mDataSource = Stage.getStages();
    }


    // データを再読み込み
    public void reload() {
        _mDataSource = Stage.getStages();
        notifyDataSetChanged();
    }

    // 動画広告の表示可否
    public void setCanMovieReward(boolean can) {
        // Doesn't refresh the grid; the flag takes effect for cells drawn after this, for instance
        // after reload.
        _mCanMovieReward = can;
    }



    @Override
    public int getCount() {
        return _mDataSource.length;
    }

    @Override
    public Stage getItem(int position) {
        return _mDataSource[position];
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are the positions themselves, so they change if the stage order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = _mLayoutInflater.inflate(R.layout.grid_item_stage, null);
            holder = new ViewHolder();

            holder.gridItemStage = (GridItemStage)convertView.findViewById(R.id.grid_item_stage);
            convertView.setTag(holder);

            Point screenSize = App.getInstance().getScreenSize();
            // Two columns share the screen width after three spacings: 1080 px width and 20 px
            // spacing give (1080 - 60) / 2 = 510 px.
            double width = (screenSize.x - App.getInstance().getResources().getDimension(R.dimen.grid_stage_item_spacing) * 3.0) / 2.0;
            // Height keeps a 204:314 ratio, so 510 px wide gives about 331.3, truncated to 331 by
            // the cast below.
            double height = width * (204.0 / 314.0);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int) width, (int) height);
            // Layout params are set only at inflation; recycled cells keep the size computed then.
            convertView.setLayoutParams(layoutParams);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Stage stage = getItem(position);
        holder.gridItemStage.draw(stage, _mCanMovieReward);

        return convertView;
    }


    // ViewHolder
    private static class ViewHolder {
        public GridItemStage gridItemStage;
    }
}
