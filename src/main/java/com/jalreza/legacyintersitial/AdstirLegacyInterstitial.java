/*
 * Fetches an ad-slot configuration from a server on a background thread, then decides at random on
 * each show call whether to open a full-screen interstitial activity. load() clears every slot
 * field, requests the configuration, parses its full, webview, icon and show sections into fields,
 * and reports the outcome to the listener through a Handler. The show methods go through
 * execRandom, which applies the show limit and percentage rate, and then either start
 * AdstirLegacyInterstitialActivity with extras for the chosen type or try the sorted mediation
 * adapters one after another. A static flag and instance let the activity collect exactly one
 * registered interstitial: setStaticInterstitial claims the slot and getStaticInterstitial empties
 * it.
 */
package com.jalreza.legacyintersitial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;

import com.jalreza.common.Http;
import com.jalreza.common.IteratorUtil;
import com.jalreza.common.LocationParcelable;
import com.jalreza.common.Log;
import com.jalreza.common.Network;
import com.jalreza.legacyintersitial.mediationadapter.AdapterBase;
import com.jalreza.legacyintersitial.mediationadapter.AdapterFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 広告枠の設定をネットワークから取得し、ランダムでインタースティシャルを表示します。
 * <p>
 * インスタンスを生成し、load()で設定を取得して下さい。取得状況はListenerでモニタリングできます。
 * </p>
 */
public class AdstirLegacyInterstitial {
	/** アニメーション無し */
	private static final int ANIMATION_EMPTY = 0;
	/** タイムアウト */
	private static final int TIMEOUT = 10;
	/** 表示フラグ */
	private static boolean show = false;
	/** 表示中のAdstirLegacyInterstitialインスタンス */
	private static AdstirLegacyInterstitial staticInterstitial = null;
	/** {@link AdstirLegacyInterstitialListener} */
	private AdstirLegacyInterstitialListener listener;
	/** {@link AdstirLegacyInterstitialDialogListener} */
	private AdstirLegacyInterstitialDialogListener dialoglistener;
	/** メディアUID */
	private final String media;
	/** スポットNo */
	private final int spot;
	/** ロケーション */
	private Location location;
	/** fullタイプメディアUID */
	private String fullMedia = null;
	/** fullタイプスポットNo */
	private int fullSpot = 0;
	/** fullタイプメディエーション一覧 */
	private List<Mediation> fullMediation = null;
	/** webviewタイプメディア */
	private String wvMedia = null;
	/** webviewタイプスポットNo */
	private int wvSpot = 0;
	/** webviewタイプ横幅 */
	private int wvWidth = 0;
	/** webviewタイプ縦幅 */
	private int wvHeight = 0;
	/** iconタイプメディアUID */
	private String iconMedia = null;
	/** iconタイプスポットNo */
	private int iconSpot = 0;
	/** 表示回数 */
	private int showCount = 0;
	/** 表示回数制限 */
	private int showLimit = 0;
	/** 表示率 */
	private int showRate = 100;
	/** 表示アニメーション */
	private int animation = android.R.anim.fade_in;

	/** アラートダイアログテキスト */
	private String dialogText = null;
	/** アラートダイアログテキストカラー */
	private int dialogTextColor = Color.WHITE;
	/** アラートダイアログ背景 */
	private Drawable dialogBackground = null;
	/** ネガティブボタンテキスト */
	private String negativeButtonText = null;
	/** ネガティブボタンテキストカラー */
	private int negativeButtonTextColor = Color.WHITE;
	/** ネガティブボタン背景 */
	private Drawable negativeButtonBackground = null;
	/** ポジティブボタンテキスト */
	private String positiveButtonText = "Close";
	/** ポジティブボタンテキストカラー */
	private int positiveButtonTextColor = Color.WHITE;
	/** ポジティブボタン背景 */
	private Drawable positiveButtonBackground = null;

	/**
	 * コンストラクタ。
	 *
	 * @param media 設定するメディアUID
	 * @param spot 広告枠スポットNo
	 */
	public AdstirLegacyInterstitial(String media, int spot) {
		// Only stores the identifiers; nothing is fetched until load() is called, so the show
		// methods see null slot fields and the default limit and rate until then.
		this.media = media;
		this.spot = spot;
	}

	/**
	 * 広告設定をサーバーから取得します。
	 * 通信では constructor時に設定されたメディアUID、スポットNoを使用します
	 *
	 */
	public void load() {
		// Every slot field is cleared before the request, so a section missing from the new
		// response does not keep values from an earlier load; showLimit 0 (no limit) and showRate
		// 100 are restored too, so a failed load still lets execRandom pass.
		fullMedia = null;
		fullSpot = 0;
		fullMediation = null;
		wvMedia = null;
		wvSpot = 0;
		wvWidth = 0;
		wvHeight = 0;
		iconMedia = null;
		iconSpot = 0;
		showCount = 0;
		showLimit = 0;
		showRate = 100;
		// The Handler binds to the calling thread's Looper, so load() must run on a thread that
		// has one, such as the main thread; all listener callbacks are posted back to that thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// URL取得
					StringBuilder url = new StringBuilder();
					url.append(Http.ADSTIR_INTER());
					url.append("?app_id=").append(media);
					url.append("&ad_spot_no=").append(spot);
					url.append("&ver=").append(20701);
					// 通信
					String res = Http.getHttp(url.toString(), TIMEOUT, null);
					if (res != null) {
						JSONObject json = new JSONObject(res);
						if (json.has("full")) {
							JSONObject full = json.getJSONObject("full");
							// getString and getInt throw JSONException when a key is missing; the
							// outer catch then reports failure, but any fields assigned before the
							// missing key keep their new values.
							fullMedia = full.getString("media");
							fullSpot = full.getInt("spot");
							if (full.has("mediation")) {
								// optJSONArray yields null when the value is not an array, leaving
								// fullMediation null.
								JSONArray arr = full.optJSONArray("mediation");
								if (arr != null) {
									ArrayList<Mediation> mlist = new ArrayList<>();
									for (int i = 0; i < arr.length(); i++) {
										// Entries rejected by Mediation.build are silently
										// dropped.
										Mediation m = Mediation.build(arr.optJSONObject(i));
										if (m != null) mlist.add(m);
									}
									// The weighted random order is drawn once per load, so every
									// showTypeC call after one load tries adapters in the same
									// order.
									Mediation.sort(mlist);
									fullMediation = mlist;
								}
							}
						}
						if (json.has("webview")) {
							JSONObject webview = json.getJSONObject("webview");
							wvMedia = webview.getString("media");
							wvSpot = webview.getInt("spot");
							wvWidth = webview.getInt("width");
							wvHeight = webview.getInt("height");
						}
						if (json.has("icon")) {
							JSONObject icon = json.getJSONObject("icon");
							iconMedia = icon.getString("media");
							iconSpot = icon.getInt("spot");
						}
						if (json.has("show")) {
							JSONObject show = json.getJSONObject("show");
							showLimit = show.getInt("limit");
							showRate = show.getInt("rate");
						}
						// The worker thread writes the fields before posting, so the callback runs
						// after parsing has finished.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getListener() != null) getListener().onReceiveSetting();
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getListener() != null) getListener().onFailedToReceiveSetting();
							}
						});
					}
				} catch (Exception e) {
					// Parse errors and missing required keys also arrive here and are reported as
					// onFailedToReceiveSetting.
					Log.e(e);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (getListener() != null) getListener().onFailedToReceiveSetting();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * One mediation adapter entry: the adapter class name, its nid used in impression reports, its
	 * weight or priority for ordering, and a map of every raw field, which AdapterFactory
	 * receives.
	 */
	public static class Mediation {
		public int weight = 0;
		public int priority = 0;
		public int nid = 0;
		public String className = null;
		public HashMap<String, String> map = null;

		/**
		 * Returns null for a null object, a missing class or nid, an entry with neither weight nor
		 * priority, or any JSONException; the class value is prefixed with a fixed package name.
		 */
		public static Mediation build(JSONObject json) {
			if (json ==  null) return null;
			try {
				if (!json.has("class")) return null;
				if (!json.has("nid")) return null;
				if (!json.has("weight") && !json.has("priority")) return null;
				Mediation m = new Mediation();
				m.className = "com.jalreza.interstitial.mediationadapter."+json.getString("class");
				m.nid = json.getInt("nid");
				if (json.has("weight")) m.weight = json.getInt("weight");
				if (json.has("priority")) m.priority = json.getInt("priority");
				m.map = new HashMap<>();
				for (String key : new IteratorUtil<>(json.keys())) {
					String value = json.optString(key);
					if (value != null) m.map.put(key, value);
				}
				return m;
			} catch (JSONException e) {
				return null;
			}
		}

		/**
		 * weightを持つものを重み付きランダムで先頭に並べ、残りをpriority順に並べます
		 */
		public static void sort(List<Mediation> alist) {
			// A null list is ignored. The list is emptied and rebuilt in place: entries with
			// positive weight are drawn first, each draw weighted by what remains, then the rest
			// follow by priority. Example: A weight 3, B weight 1, C priority 5; max is 4, rand 0
			// to 2 picks A and 3 picks B, the pick is removed and max shrinks, so the result is
			// A,B,C or B,A,C.
			if (alist != null) {
				final List<Mediation> newlist = new ArrayList<>();
				newlist.addAll(alist);
				alist.clear();
				int max = 0;
				for (Mediation m : newlist) {
					if (m.weight > 0) max += m.weight;
				}
				Random seed = new Random();
				// max always equals the sum of positive weights still in newlist, so the loop ends
				// when every weighted entry has been moved.
				while (max > 0) {
					int rand = seed.nextInt(max);
					Mediation s = null;
					for (Mediation m : newlist) {
						if (m.weight <= 0) continue;
						rand -= m.weight;
						if (rand < 0) {
							s = m;
							break;
						}
					}
					// rand is below the remaining weight total, so the scan always stops on an
					// entry; the exception marks that invariant.
					if (s == null) throw new RuntimeException();
					newlist.remove(s);
					alist.add(s);
					max -= s.weight;
				}
				Collections.sort(newlist, new Comparator<Mediation>() {
					@Override
					public int compare(Mediation lhs, Mediation rhs) {
						int f = lhs.priority;
						int s = rhs.priority;
						// A priority of 0 or less, or above 100, counts as 1000 and sorts after
						// every priority from 1 to 100; Collections.sort is stable, so equal
						// values keep their list order.
						if (f <= 0 || 100 < f) f = 1000;
						if (s <= 0 || 100 < s) s = 1000;
						return f>s?1:(f==s?0:-1);
					}
				});
				alist.addAll(newlist);
			}
		}
	}

	/**
	 * インタースティシャルを表示します。
	 * 必ず表示されるわけではなく、表示するかはランダムで決定されます
	 *
	 * @param activity 呼び出し元のActivity
	 * @return 広告を表示する場合はtrue、しない場合はfalse
	 */
	public boolean showTypeA(Activity activity) {
		// Returns true whenever execRandom passes, even if showActivity then skips the launch
		// because another interstitial is already registered.
		boolean exec = execRandom(activity);
		if (exec) {
			showActivity(activity, true, Type.PLUSICON);
		}
		return exec;
	}

	/**
	 * ダイアログを表示します。
	 * 広告を含めるかはランダムで決定されます
	 *
	 * @param activity 呼び出し元のActivity
	 */
	public void showTypeB(Activity activity) {
		// Always tries to open the activity; execRandom only decides whether ad extras go with it,
		// so the screen can open without an ad.
		showActivity(activity, execRandom(activity), Type.PLUSICON);
	}

	/**
	 * メディエーション広告を表示します。
	 * 必ず表示されるわけではなく、表示するかはランダムで決定されます
	 *
	 * @param activity 呼び出し元のActivity
	 * @return 広告を表示する場合はtrue、しない場合はfalse
	 */
	public boolean showTypeC(Activity activity) {
		boolean exec = execRandom(activity);
		if (exec) {
			// showTypeMediation removes entries as it tries them, so it works on a copy and
			// fullMediation stays whole for later calls.
			final List<Mediation> list = new ArrayList<>();
			if (fullMediation != null) list.addAll(fullMediation);
			showTypeMediation(list, activity);
		}
		return exec;
	}

	/**
	 * Runs on the UI thread, takes and removes the head entry, and asks AdapterFactory for its
	 * adapter; a null adapter or an onFailed callback recurses with the shorter list. When the
	 * list is empty or null, the full-screen activity opens instead. Exceptions are logged and
	 * swallowed.
	 */
	public void showTypeMediation(final List<Mediation> list, final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (list != null && list.size() > 0) {
						final Mediation m = list.get(0);
						list.remove(0);
						AdapterBase adapter = AdapterFactory.getAdapter(m.className, m.map);
						if (adapter != null) {
							adapter.fetch(activity, new AdapterBase.AdapterListener() {
								@Override
								public void onReceived() {
									// Rounds the current time down to midnight UTC in seconds by
									// integer division; for example 1,000,000,000,000 ms becomes
									// 1,000,000,000 s, then day 11574, then 999,993,600.
									final long unixtime = new Date().getTime() / 1000 / 60 / 60 / 24 * 60 * 60 * 24;
									// The form body reports one impression for this adapter's nid,
									// with the JSON payload URI-encoded into the data field.
									final String dd = "Content-Type=application%2Fjson&app_id=" + fullMedia + "&ad_spot_no="
											+ fullSpot + "&date=" + unixtime + "&ver=20701&ua=Android_app_NATIVE&data="
											+ Http.encodeURIComponent("{\"data\":[{\"impression\":1,\"sdk_id\":" + m.nid + "}]}");
									try {
										// The report is posted on a separate thread because this
										// callback can run on the UI thread, where Android forbids
										// network calls.
										new Thread(new Runnable() {
											@Override
											public void run() {
												Http.getHttpPost(Http.ADSTIR_REPORT(), TIMEOUT, Http.getUA(activity), dd);
											}
										}).start();
									} catch (Exception e) {
										Log.e(e);
									}
								}

								@Override
								public void onFailed() {
									showTypeMediation(list, activity);// 次のアダプターを試す
								}

								@Override
								public void onClosed() {
									// An adapter closing its ad is reported as a dialog cancel.
									if (dialoglistener != null) dialoglistener.onCancel();
								}
							});
						} else {
							showTypeMediation(list, activity);// 次のアダプターを試す
						}
					} else {
						showActivity(activity, true, Type.FULLSCREEN);
					}
				} catch (Exception e) {
					Log.e(e);
				}
			}
		});
	}

	@Deprecated
	public boolean showInterstitial(Activity activity) {
		return showTypeA(activity);
	}

	@Deprecated
	public void showDialog(Activity activity) {
		showTypeB(activity);
	}
	/**
	 * 表示回数制限と表示率に従い、広告を表示するかをランダムで決定します。
	 *
	 * @param activity 呼び出し元のActivity
	 * @return 広告を表示する場合はtrue、しない場合はfalse
	 */
	private boolean execRandom(Activity activity) {
		// ran lies in 0 to 99, so rate 100 always passes, rate 0 never passes, and rate 30 passes
		// for 30 of the 100 values. A limit of 0 means no limit. showCount grows only on success
		// and is reset by load(). No network connection means no show.
		int ran = (new Random()).nextInt(100);
		// 表示回数制限
		if ((showCount < showLimit || showLimit == 0) && ran < showRate && Network.isConnected(activity)) {
			showCount++;
			return true;
		}
		return false;
	}

	private static enum Type {
		FULLSCREEN, PLUSICON
	}

	private void showActivity(Activity activity, boolean ad, Type type) {
		// When another interstitial is registered and the activity has not yet collected it,
		// nothing is started.
		if (setStaticInterstitial(this)) {
			Intent intent = new Intent();
			intent.setClass(activity, AdstirLegacyInterstitialActivity.class);
			// With ad false the intent carries no extras at all, not even the location.
			if (ad) {
				if (type == Type.FULLSCREEN) {
					intent.putExtra("fullMedia", fullMedia);
					intent.putExtra("fullSpot", fullSpot);
				}
				if (type == Type.PLUSICON) {
					intent.putExtra("wvHeight", wvHeight);
					intent.putExtra("wvWidth", wvWidth);
					intent.putExtra("wvMedia", wvMedia);
					intent.putExtra("wvSpot", wvSpot);
					intent.putExtra("iconMedia", iconMedia);
					intent.putExtra("iconSpot", iconSpot);
				}
				if (location != null) {
					LocationParcelable parcelable = new LocationParcelable(location);
					intent.putExtra("location", parcelable);
				}
			}
			activity.startActivity(intent);
			// Passing 0 as the exit animation leaves the calling activity without an exit
			// animation while the new one uses the configured enter animation.
			activity.overridePendingTransition(animation, ANIMATION_EMPTY);
		}
	}

	/**
	 * 表示中インスタンス設定
	 *
	 * @param interstitial {@link AdstirLegacyInterstitial}
	 * @return true:成功、false:失敗
	 */
	private static synchronized boolean setStaticInterstitial(AdstirLegacyInterstitial interstitial) {
		Log.d("setStaticDialogListener");
		boolean result = false;
		// Only the first caller claims the slot; later calls return false until
		// getStaticInterstitial clears it.
		if (!show) {
			result = true;
			show = true;
			AdstirLegacyInterstitial.staticInterstitial = interstitial;
		}
		return result;
	}

	/**
	 * 表示中インスタンス取得
	 *
	 * @return {@link AdstirLegacyInterstitial}
	 */
	static synchronized AdstirLegacyInterstitial getStaticInterstitial() {
		Log.d("getStaticDialogListener");
		AdstirLegacyInterstitial returnInterstitial = null;
		// Hands out the registered instance once and clears the slot, so a second call returns
		// null and a new interstitial can be registered.
		if (show) {
			returnInterstitial = staticInterstitial;
			show = false;
			staticInterstitial = null;
		}
		return returnInterstitial;
	}

	/**
	 * リスナーを取得します
	 *
	 * @return リスナー
	 */
	public AdstirLegacyInterstitialListener getListener() {
		return listener;
	}

	/**
	 * リスナーを設定します
	 *
	 * @param listener リスナー
	 */
	public void setListener(AdstirLegacyInterstitialListener listener) {
		this.listener = listener;
	}

	/**
	 * ダイアログリスナーを取得します
	 *
	 * @return ダイアログリスナー
	 */
	public AdstirLegacyInterstitialDialogListener getDialoglistener() {
		return dialoglistener;
	}

	/**
	 * ダイアログリスナーを設定します
	 *
	 * @param dialoglistener ダイアログリスナー
	 */
	public void setDialoglistener(AdstirLegacyInterstitialDialogListener dialoglistener) {
		this.dialoglistener = dialoglistener;
	}

	/**
	 * アニメーションを取得します
	 *
	 * @return アニメーション
	 */
	public int getAnimation() {
		return animation;
	}

	/**
	 * アニメーションを設定します
	 *
	 * @param anim アニメーション
	 */
	public void setAnimation(int anim) {
		this.animation = anim;
	}

	/**
	 * ダイアログテキストを取得します
	 *
	 * @return ダイアログテキスト
	 */
	public String getDialogText() {
		return dialogText;
	}

	/**
	 * ダイアログテキストを設定します
	 *
	 * @param dialogText ダイアログテキスト
	 */
	public void setDialogText(String dialogText) {
		this.dialogText = dialogText;
	}

	/**
	 * ダイアログテキストカラーを取得します
	 *
	 * @return ダイアログテキストカラー
	 */
	public int getDialogTextColor() {
		return dialogTextColor;
	}

	/**
	 * ダイアログテキストカラーを設定します
	 *
	 * @param dialogTextColor ダイアログテキストカラー
	 */
	public void setDialogTextColor(int dialogTextColor) {
		this.dialogTextColor = dialogTextColor;
	}

	/**
	 * ダイアログ背景を取得します
	 *
	 * @return ダイアログ背景
	 */
	public Drawable getDialogBackground() {
		return dialogBackground;
	}

	/**
	 * ダイアログ背景を設定します
	 *
	 * @param dialogBackground ダイアログ背景
	 */
	public void setDialogBackground(Drawable dialogBackground) {
		this.dialogBackground = dialogBackground;
	}

	/**
	 * ネガティブボタンテキストを取得します
	 *
	 * @return ネガティブボタンテキスト
	 */
	public String getNegativeButtonText() {
		return negativeButtonText;
	}

	/**
	 * ネガティブボタンテキストを設定します
	 *
	 * @param negativeButtonText ネガティブボタンテキスト
	 */
	public void setNegativeButtonText(String negativeButtonText) {
		this.negativeButtonText = negativeButtonText;
	}

	/**
	 * ネガティブボタンテキストカラーを取得します
	 *
	 * @return ネガティブボタンテキストカラー
	 */
	public int getNegativeButtonTextColor() {
		return negativeButtonTextColor;
	}

	/**
	 * ネガティブボタンテキストカラーを設定します
	 *
	 * @param negativeButtonTextColor ネガティブボタンテキストカラー
	 */
	public void setNegativeButtonTextColor(int negativeButtonTextColor) {
		this.negativeButtonTextColor = negativeButtonTextColor;
	}

	/**
	 * ネガティブボタン背景を取得します
	 *
	 * @return ネガティブボタン背景
	 */
	public Drawable getNegativeButtonBackground() {
		return negativeButtonBackground;
	}

	/**
	 * ネガティブボタン背景を設定します
	 *
	 * @param negativeButtonBackground ネガティブボタン背景
	 */
	public void setNegativeButtonBackground(Drawable negativeButtonBackground) {
		this.negativeButtonBackground = negativeButtonBackground;
	}

	/**
	 * ポジティブボタンテキストを取得します
	 *
	 * @return ポジティブボタンテキスト
	 */
	public String getPositiveButtonText() {
		return positiveButtonText;
	}

	/**
	 * ポジティブボタンテキストを設定します
	 *
	 * @param positiveButtonText ポジティブボタンテキスト
	 */
	public void setPositiveButtonText(String positiveButtonText) {
		this.positiveButtonText = positiveButtonText;
	}

	/**
	 * ポジティブボタンテキストカラーを取得します
	 *
	 * @return ポジティブボタンテキストカラー
	 */
	public int getPositiveButtonTextColor() {
		return positiveButtonTextColor;
	}

	/**
	 * ポジティブボタンテキストカラーを設定します
	 *
	 * @param positiveButtonTextColor ポジティブボタンテキストカラー
	 */
	public void setPositiveButtonTextColor(int positiveButtonTextColor) {
		this.positiveButtonTextColor = positiveButtonTextColor;
	}

	/**
	 * ポジティブボタン背景を取得します
	 *
	 * @return ポジティブボタン背景
	 */
	public Drawable getPositiveButtonBackground() {
		return positiveButtonBackground;
	}

	/**
	 * ポジティブボタン背景を設定します
	 *
	 * @param positiveButtonBackground ポジティブボタン背景
	 */
	public void setPositiveButtonBackground(Drawable positiveButtonBackground) {
		this.positiveButtonBackground = positiveButtonBackground;
	}

    /**
     * ロケーション情報を設定します。
     * 設定した場合、広告表示時に表示画面へ渡されます。
     *
     * @param location ロケーション
     */
    public void setLocation(Location location) {
        // The location is wrapped in a LocationParcelable and added only to intents that carry ad
        // extras.
        this.location = location;
    }

	/**
	 * {@link AdstirLegacyInterstitial}リスナー
	 *
	 */
	public interface AdstirLegacyInterstitialListener {
		/**
		 * 広告設定取得に成功した際に通知されます
		 */
		public void onReceiveSetting();

		/**
		 * 広告設定のネットワークからの取得に失敗した際に通知されます
		 */
		public void onFailedToReceiveSetting();
	}

	/**
	 * ダイアログリスナー
	 *
	 */
	public interface AdstirLegacyInterstitialDialogListener {
		/**
		 * 肯定ボタンをタップした際に通知されます
		 */
		public void onPositiveButtonClick();

		/**
		 * 否定ボタンをタップした際に通知されます
		 */
		public void onNegativeButtonClick();

		/**
		 * キャンセルされた際に通知されます
		 */
		public void onCancel();
	}
}
