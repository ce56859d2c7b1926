/*
 * Lists one stage's questions and inserts a nend native ad row after every three question rows.
 * getCount, getItemViewType and getItem together map list positions to question indexes, skipping
 * the ad rows. Ad rows reuse a per-position cache of loaded ads; an uncached row requests an ad
 * and binds it only if the view still shows that position. When a request fails, the row gets a
 * random ad from those already cached.
 */
package com.galtator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galtator.App;
import com.galtator.R;
import com.galtator.model.Question;
import com.galtator.ui.ListItemFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.nend.android.NendAdNative;
import net.nend.android.NendAdNativeClient;
import net.nend.android.NendAdNativeViewBinder;
import net.nend.android.NendAdNativeViewHolder;

public class FileAdapter extends ArrayAdapter<Question>{

    private Context _mContext;                      // コンテキスト
    private LayoutInflater _mLayoutInflater;        // 紐付けるレイアウト

    public static final int NORMAL = 0;             // ファイルアイテム
    /**
     * Rows of this type carry a NendAdNativeViewHolder tag, while NORMAL rows carry a ViewHolder;
     * the two view types keep recycled views from mixing the two casts.
     */
    private final int AD = 1;                       // 広告アイテム
    /**
     * Every fourth position, (position + 1) divisible by 4, is an ad row: positions 3, 7, 11 and
     * so on.
     */
    private final int AD_INTERVAL = 4;              // 広告の表示間隔

    private int _mStageNo = 0;                      // ステージ番号
    private Question[] _mDataSource = null;         // データソース

    private NendAdNativeClient _mClient;                                // 広告クライアント
    private NendAdNativeViewBinder _mBinder;
    /**
     * Positions that have a cached ad, shuffled on failure so that its first entry picks a random
     * fallback.
     */
    private List<Integer> _mPositionList = new ArrayList<>();
    /**
     * Loaded ads keyed by list position; reload leaves this cache as it is.
     */
    private HashMap<Integer, NendAdNative> _mLoadedAd = new HashMap<>();

    // コンストラクタ
    public FileAdapter(Context context, int stageNo) {
        super(context, 0);
        // 各種初期化
        _mContext = context;
        _mStageNo = stageNo;
        _mLayoutInflater = LayoutInflater.from(context);

        // ステージごとのデータを読み込む
        _mDataSource = Question.getQuestions(_mStageNo);

        _mBinder = new NendAdNativeViewBinder.Builder()
                .titleId(R.id.text_view_title)
                .prId(R.id.text_view_pr, NendAdNative.AdvertisingExplicitly.PR)
                .build();
        // Integer.parseInt throws NumberFormatException if the nend spot ID resource is not a
        // decimal integer.
        _mClient = new NendAdNativeClient(
                context,
                Integer.parseInt(context.getString(R.string.nend_spot_id)),
                context.getString(R.string.nend_api_key));
    }

    // データを再読み込み
    public void reload() {
        // ステージごとのデータを読み込み
        _mDataSource = Question.getQuestions(_mStageNo);
        // View再読み込み
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // 2種類のタイプ (AD, NORMAL)
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 広告を表示させる間隔を満たしているなら「 AD 」を、満たしていないなら「 NORMAL 」を返す
        return ((position + 1) % AD_INTERVAL == 0 )? AD : NORMAL;
    }

    /**
     * One ad row is added per three questions: 6 questions give 6 / 3 = 2 ads and 8 rows, with ads
     * at 3 and 7; 5 questions give one ad and 6 rows.
     */
    @Override
    public int getCount() {
        // 問題の件数を取得
        int count = _mDataSource.length;

        // 問題の個数に応じて、広告の個数を追加する
        int adCount = count / (AD_INTERVAL - 1);
        if (adCount != 0) {
            count += adCount;
        }
        return count;
    }

    /**
     * Subtracting the ad rows before this position gives the array index: position 5 maps to 5 - 1
     * = 4, position 4 to 3.
     */
    @Override
    public Question getItem(int position) {
        // 実際のデータソースのIndexへ変換（現在の空白セルを差し引く）
        int originalPostion = position - position / AD_INTERVAL;

        return _mDataSource[originalPostion];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 広告を表示する間隔を満たしていたら、広告セルを描画する
        if (getItemViewType(position) == AD) {
            // 広告セルを取得
            if (_mLoadedAd.containsKey(position)) {
                // 広告ID　既に読み込まれている
                // With no recycled view to pass in, a new ad cell is inflated for the cached ad.
                if (convertView == null) {
                    convertView = _mLayoutInflater.inflate(R.layout.list_item_file, null);
                    convertView.setTag(_mBinder.createViewHolder(convertView));
                }
                // Marks which position this view currently shows, so load callbacks can tell
                // whether the view has since been recycled for another row.
                convertView.setTag(R.id.list_item_file, position);
                final NendAdNativeViewHolder adHolder = (NendAdNativeViewHolder)convertView.getTag();
                // A cached ad is bound into the ad cell's tag, a NendAdNativeViewHolder.
                _mLoadedAd.get(position).intoView(adHolder);
            } else {
                // 広告ID 未読み込み
                convertView = _mLayoutInflater.inflate(R.layout.list_item_file, null);
                final NendAdNativeViewHolder adHolder = _mBinder.createViewHolder(convertView);
                convertView.setTag(adHolder);
                convertView.setTag(R.id.list_item_file, position);
                final View adView = convertView;
                // The request is asynchronous; its callback compares the view's position tag with
                // the captured position before binding.
                _mClient.loadAd(new NendAdNativeClient.Callback() {
                    @Override
                    public void onSuccess(NendAdNative nendAdNative) {
                        App.Log("広告取得成功");
                        // The callback captures the position and holder for the cell as it was
                        // when the request started; a cell recycled for another row meanwhile
                        // keeps that row's ad.
                        _mLoadedAd.put(position, nendAdNative);
                        _mPositionList.add(position);
                        if (Integer.valueOf(position).equals(adView.getTag(R.id.list_item_file))) {
                            _mLoadedAd.get(position).intoView(adHolder);
                        }
                    }

                    @Override
                    public void onFailure(NendAdNativeClient.NendError nendError) {
                        App.Log("広告取得失敗 " + nendError.getMessage());
                        // 失敗した場合は、今まで読み込んだ広告の中からランダムに表示する
                        if (!_mLoadedAd.isEmpty() && Integer.valueOf(position).equals(adView.getTag(R.id.list_item_file))) {
                            // 最初の要素が、ランダムになるようシャッフルする
                            Collections.shuffle(_mPositionList);
                            // The fallback ad is not stored under this position, so later views of
                            // the row request again.
                            _mLoadedAd.get(_mPositionList.get(0)).intoView(adHolder);
                        }
                    }
                });
            }

            // 広告の位置のデータを設定
            Question question = getItem(position - 1);

            // An ad row also shows the question before it, fetched above with getItem(position -
            // 1): position 3 reads getItem(2), which is index 2.
            ListItemFile listItemFile = (ListItemFile) convertView.findViewById(R.id.list_item_file);
            listItemFile.drawAd(question);
        }
        // 広告セルが表示される位置でない場合は、ファイルセルを描画する
        else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.list_item_file, null);
                holder = new ViewHolder();

                holder.listItemFile = (ListItemFile) convertView.findViewById(R.id.list_item_file);
                convertView.setTag(holder);
            } else {
                // A recycled NORMAL view always holds the ViewHolder set when it was inflated.
                holder = (ViewHolder) convertView.getTag();
            }

            // データソースの取得
            Question question = getItem(position);
            // データのセット
            holder.listItemFile.draw(question);
        }
        return convertView;
    }

    // ViewHolder
    private static class ViewHolder {
        public ListItemFile listItemFile;
    }
}
