package app.home.recommend;

import app.image.AesUtils;
import app.image.AnimationFactory;
import app.image.AppPrefs;
import app.image.CipherUtils;
import app.image.CryptoUtils;
import app.image.DebugLog;
import app.image.TimeUtils;
import app.image.ToastUtils;
import app.request.GsonRequest;
import app.store.AlbumStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.cyrano.tvlauncher.EmpowerActivity;
import com.cyrano.tvlauncher.HomeActivity;
import com.cyrano.tvlauncher.R;
import com.cyrano.tvlauncher.UserActivity;
import com.cyrano.tvlauncher.application.ImageLoaderProvider;
import com.cyrano.tvlauncher.domain.Recommend;
import com.cyrano.tvlauncher.domain.RecommendInfo;
import com.cyrano.tvlauncher.utils.Constant;
import com.cyrano.tvlauncher.utils.Md5Encoder;
import com.cyrano.tvlauncher.view.cornerlabelview.CornerLabelView;
import com.cyrano.tvlauncher.view.shapeimageview.RoundedImageView;
import com.cyrano.tvlauncher.vod.VodDetailsActivity;
import com.cyrano.tvlauncher.vod.db.Album;
import com.cyrano.tvlauncher.vod.domain.VideoDetailInfo;
import com.cyrano.tvlauncher.vod.domain.VodDataInfo;
import com.cyrano.tvlauncher.vod.domain.VodTypeInfo;
import com.cyrano.tvlauncher.vod.domain.VodUrl;
import com.cyrano.tvlauncher.vod.domain.VodUrlList;
import com.view.helper.Vh;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The fragment is itself the click and focus listener for the poster image views and the three
 * action buttons' clicks; the card containers and button focus changes get their own anonymous
 * listeners in bindListeners.
 */
public class RecommendFragment extends BaseFragment implements 
		View.OnFocusChangeListener, View.OnClickListener {
	
	private final String logTag = "RecommendFragment";
	// 视图根成员变量
	private View rootView;
	// 海报与背景成员变量
	public ImageView[] posterViews;
	/**
	 * Highlight views behind each card, bound from "re_bg_N"; bindListeners hides them all,
	 * ScaleInAnimationListener shows one when a card's grow animation ends and animateCardOut
	 * hides it again.
	 */
	private ImageView[] posterBgViews;
	/**
	 * Two background image views that updateUIForIndex alternates between when there is no
	 * homeActivity; if the layout has only one of them, bindViews points both fields at the same
	 * view.
	 */
	private ImageView backgroundPosterA, backgroundPosterB;
	/**
	 * Chooses which of the two background views receives the next image: true sends it to B, false
	 * to A, and it flips after each image that arrives with a bitmap.
	 */
	boolean backgroundLoaded = true;
	/**
	 * The one outstanding detail request for the left panel; fetchVideoIntro cancels it before
	 * issuing the next, and onPause and onResume cancel it too.
	 */
	private Request<?> introRequest = null;
	private final Handler uiHandler = new Handler();
	/**
	 * Debounced detail fetch that updateUIForIndex posts 200 ms ahead; each new selection removes
	 * the previous one, so quick focus moves only fetch the last card.
	 */
	private Runnable introFetchRunnable = null;
	private int lastCardIndex = 0;
	private int lastPosterIndex = 0;

	// 文字信息成员变量
	private TextView currentNameText, titleText, tagsText;
	TextView introText;
	private TextView timeText, dateText;
	private CornerLabelView cornerLabel1, cornerLabel2, cornerLabel3, cornerLabel4, cornerLabel5,
			cornerLabel6;
	// 按钮成员变量
	private Button playButton, collectButton, continueButton;
	/**
	 * One dot per card from "indicator_dot_N"; updateScrollIndicator gives the current index the
	 * large drawable and every other dot the small one.
	 */
	private View[] indicatorDots;
	private TextView scoreText, updateStatusText;
	/**
	 * Link (tjurl) to the longest normalized intro seen so far, from detail responses or the
	 * search fallback; preloadAllIntros skips links that already have an entry.
	 */
	private Map<String, String> introCache = new HashMap<String, String>();
	/**
	 * Link to the last full detail response, replayed into the left panel by fetchVideoIntro so a
	 * focused card shows its data before its fresh request returns.
	 */
	private Map<String, VideoDetailInfo> detailCache = new HashMap<String, VideoDetailInfo>();
	/**
	 * Links that have already started a search fallback; entries are removed only when that search
	 * fails, so a link whose search succeeded is never searched again while the fragment lives.
	 */
	private Map<String, Boolean> introInFlight = new HashMap<String, Boolean>();

	/**
	 * Private preferences opened in onCreate; holds the login fields (userName, passWord, vip,
	 * fen, ckinfo) that fetchMotion reads and handleMotionJson rewrites or clears.
	 */
	protected SharedPreferences userPrefs;

	/**
	 * Static, so every instance shares it; handleMotionJson writes the "Submission_method" and
	 * "Trystate" values returned by the motion request.
	 */
	public static SharedPreferences initDataPrefs;
	/**
	 * Created in loadRecommendList and lazily by the other loaders; onStop stops it, onStart
	 * restarts it and onDestroy cancels every queued request.
	 */
	public RequestQueue requestQueue;
	/**
	 * Set in loadRecommendList before the list request is queued, so every image load, all of
	 * which run from response listeners, finds it ready.
	 */
	public ImageLoader imageLoader;
	/**
	 * Per-card score and VIP badges, sized to the card count in bindViews; slots whose id is
	 * absent in the layout stay null and are skipped.
	 */
	private TextView[] scoreViews, vipViews;
	private CornerLabelView[] hotLabelViews;
	private TextView[] stateViews;
	// 动画工厂
	AnimationFactory animFactory;
	/**
	 * Card containers "fl_re_N"; the sizing methods treat child 0 of each as the poster and change
	 * its height while setting the card's width.
	 */
	private View[] cardViews;
	/**
	 * Static cache of the bold typeface, filled once on first use and shared by every instance.
	 */
	private static Typeface boldTypeface;
	/**
	 * Base intro text size in pixels: -1 until the first fit, then captured from the view once, so
	 * later fits always shrink from the original size and never from an already reduced one.
	 */
	float lastTextSize = -1f;
	/**
	 * Link whose details the left panel should show; written by fetchVideoIntro and cleared in
	 * onPause, and responses for any other link are dropped.
	 */
	private volatile String focusedLink = null;
	// 时钟
	private final Handler clockHandler = new Handler();
	/**
	 * Writes the time and date and blanks the current-name label, then reposts itself for the
	 * start of the next minute.
	 */
	private final Runnable clockRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				DateFormat tf = new SimpleDateFormat("HH:mm", Locale.getDefault());
				DateFormat df = new SimpleDateFormat("MM月dd日 E", Locale.getDefault());
				Date now = new Date();
				String t = tf.format(now);
				String d = df.format(now);
				if (timeText != null) timeText.setText(t);
				if (dateText != null) dateText.setText(d);
				// 更新当前专辑名称
				try {
					if (currentNameText != null) {
						currentNameText.setText(RecommendFragment.this.getEmptyString());
					}
				} catch (Exception ignored) {
				}
				// 对齐到下一分钟
				long delay = 60000L - (System.currentTimeMillis() % 60000L);
				// The delay lands the next tick on a minute boundary: at 45,300 ms past the
				// minute, 60000 - 45300 = 14700 ms, so the next run is at second 0.
				clockHandler.postDelayed(this, delay);
			} catch (Exception e) {
				// An exception before the repost ends the ticking; onResume removes and reposts
				// the runnable, which starts it again.
				DebugLog.e(logTag, "time update error: " + e.toString());
			}
		}
	};
	
	// 自动轮播成员变量
	private final Handler autoplayHandler = new Handler();
	/**
	 * Shared by the card autoplay and the style-3 banner pager, so both advance every 10 seconds.
	 */
	private final int autoplayDelayMs = 10000; // 每10秒切换一次
	/**
	 * Set by pauseAutoplay; the autoplay runnable keeps rescheduling itself while this is true but
	 * does not advance.
	 */
	private boolean autoplayPaused = false;
	/**
	 * Index into recommendList used by the play and collect buttons; in style 3, focusing vertical
	 * cover cards 2 to 7 also stores their card index here.
	 */
	private int currentIndex = 0; // 当前选中的推荐索引
	private ViewGroup tvSeriesSection;
	private ViewGroup aiRecommendSection;

	// 轮播控制
	private final Handler bannerHandler = new Handler();
	private Runnable bannerRunnable;
	/**
	 * First recommendList index shown in the two banner cards; card 0 shows this item and card 1
	 * the next one, wrapping to 0.
	 */
	private int bannerPageIndex = 0; // 0:1-2, 2:3-4, 4:5-6, 6:7-8; paged by 2
	private HorizontalScrollView bannerScroll;
	/**
	 * Null until the first list response; onCreateView requests the list only while it is null, so
	 * a failed request is retried the next time the view is created.
	 */
	private List<RecommendInfo> recommendList = null;
	/**
	 * Turns message codes into user feedback: 1 and 5 only show a toast, 2 also opens
	 * EmpowerActivity, and 3, 4, 6, 7 and 8 also open UserActivity; any other code does nothing.
	 */
	private final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.request_failure, R.drawable.search_f);
				break;
			case 2:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.Account_expiration, R.drawable.search_f);
				RecommendFragment.this.startActivity(new Intent(RecommendFragment.this.context,
						EmpowerActivity.class));
				break;
			case 3:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.disconnect, R.drawable.search_f);
				RecommendFragment.this.startActivity(new Intent(RecommendFragment.this.context,
						UserActivity.class));
				break;
			case 4:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.Account_has_been_disabled, R.drawable.search_f);
				RecommendFragment.this.startActivity(new Intent(RecommendFragment.this.context,
						UserActivity.class));
				break;
			case 5:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.request_failures, R.drawable.search_input_bg);
				break;
			case 6:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.Account_information_has_expired, R.drawable.search_f);
				RecommendFragment.this.startActivity(new Intent(RecommendFragment.this.context,
						UserActivity.class));
				break;
			case 7:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.Account_information_error, R.drawable.search_f);
				RecommendFragment.this.startActivity(new Intent(RecommendFragment.this.context,
						UserActivity.class));
				break;
			case 8:
				ToastUtils.showToast(RecommendFragment.this.context,
						R.string.Please_log_in_to_your_account_first, R.drawable.search_f);
				RecommendFragment.this.startActivity(new Intent(RecommendFragment.this.context,
						UserActivity.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns the run of digits right after the first "ids=", used by isSameVideo to match links
	 * that differ elsewhere: "a?ids=1234&x=1" gives "1234", while "a?ids=x1" or a string with no
	 * "ids=" gives null.
	 */
	private String extractIdsParam(String s) {
		if (s == null) return null;
		try {
			int i = s.indexOf("ids=");
			if (i < 0) return null;
			i += 4; // move past "ids="
			int j = i;
			while (j < s.length()) {
				char c = s.charAt(j);
				if (!Character.isDigit(c)) break;
				j++;
			}
			// No digit followed "ids=", so there is nothing to compare.
			if (j <= i) return null;
			return s.substring(i, j);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Shows the first album from the store's type-2 query as a continue button, keeping it in
	 * continueAlbum for onClick; when the query is empty or throws, the button is hidden and the
	 * album cleared.
	 */
	private void refreshContinueWatchButton() {
		if (continueButton == null || albumStore == null) return;
		try {
			List<Album> history = albumStore.queryAlbums(2);
			if (history != null && history.size() > 0) {
				continueAlbum = history.get(0);
				String title = continueAlbum.getAlbumTitle();
				// Titles longer than five characters are cut to five plus "...", so an
				// eight-character title shows its first five characters followed by the dots.
				if (title != null && title.length() > 5) {
					title = title.substring(0, 5) + "...";
				}
				continueButton.setText("继续: " + title);
				continueButton.setVisibility(View.VISIBLE);
			} else {
				continueAlbum = null;
				continueButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "refreshContinueWatchButton error: " + e.toString());
			continueButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Album opened by the continue button; set or cleared only in refreshContinueWatchButton,
	 * which runs from bindListeners and onResume.
	 */
	private Album continueAlbum = null;
	private List<VodDataInfo> tvSeriesList = null; // Store TV series data for click handling
	private List<VodDataInfo> aiRecommendList = null; // Store AI recommend data for click handling
	private List<VodDataInfo> verticalCoverList = null; // Store vertical covers for click handling
	/**
	 * Loaded from "Trystate" once in onCreate and overwritten with the "Try" value of each
	 * successful motion response.
	 */
	private int tryState = 0;
	private boolean prefsLoaded = false;
	private Intent pendingIntent;
	/**
	 * At most one pending resume; scheduleAutoplayResume replaces it and pauseAutoplayForUser
	 * removes it.
	 */
	private Runnable resumeRunnable;
	private AlbumStore albumStore;
	private Runnable autoplayRunnable;
	/** Whether the banner was paging when the page stopped. */
	private boolean bannerStopped;

	/**
	 * Sets the pause flag and removes the scheduled autoplay tick, dropping the runnable so
	 * startAutoplay builds a fresh one.
	 */
	private void pauseAutoplay() {
		autoplayPaused = true;
        if (autoplayRunnable != null) {
            autoplayHandler.removeCallbacks(autoplayRunnable);
            autoplayRunnable = null;
        }
	}

	/**
	 * Runs from bindViews once titleText is bound; fake bold is applied on top of the bold
	 * typeface.
	 */
	private void applyTitleTypeface() {
		if (titleText != null && getActivity() != null) {
			try {
				if (boldTypeface == null) {
					boldTypeface = Typeface.DEFAULT_BOLD;
				}
				titleText.setTypeface(boldTypeface);
				titleText.getPaint().setFakeBoldText(true);
			} catch (Exception e) {
				DebugLog.e(logTag, "applyHomeBackgroundTitleTypeface error: " + e.toString());
			}
		}
	}

	/**
	 * Posts to the card's label so the badge changes on the view's own thread: when AppPrefs
	 * reports the user as VIP the label is hidden, otherwise it shows "VIP" on the poster badge
	 * background.
	 */
	private void updateCardVipLabel(int index, String text, String color) {
		if (vipViews == null || index < 0 || index >= vipViews.length) return;
		if (vipViews[index] == null) return;
		try {
			vipViews[index].post(new Runnable() {
				@Override
				public void run() {
					if (AppPrefs.isVip(context)) {
						vipViews[index].setVisibility(View.GONE);
                    } else {
                        vipViews[index].setText("VIP");
                        vipViews[index].setTextColor(0xFF4F2E22);
                        vipViews[index].setBackgroundResource(R.drawable.vip_label_bg_poster);
                        vipViews[index].setVisibility(View.VISIBLE);
					}
				}
			});
		} catch (Exception e) {
			DebugLog.e(logTag, "updateCardVip error: " + e.toString());
		}
	}

	/**
	 * Play path for card index: with no stored userName it opens the details screen directly;
	 * otherwise it sends the motion request, whose response handler refreshes the account values
	 * and then opens the same screen.
	 */
	private void fetchMotion(final int index) {
		String username = this.userPrefs.getString("userName", null);
		// 判断用户名是否为空，为空直接跳转到详情页面。
		if (username == null) {
			openRecommendDetail(index);
		} else {
			// Parses the stored vip expiry after TimeUtils formatting; vipStatus becomes 0 when
			// now is at or past the expiry and the stored value is not "999999999", otherwise 1.
			// Only a ParseException is caught here.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 判断用户是否已经失效
			try {
				Date curDate = new Date(System.currentTimeMillis());
				String str = this.userPrefs.getString("vip", null);
				str = TimeUtils.toDateString(str, "");
				Date cardDate = df.parse(str);
				vipStatus = ((curDate.getTime() >= cardDate.getTime()) && !(this.userPrefs
						.getString("vip", null).equals("999999999"))) ? 0 : 1;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// 创建请求队列
			if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity(), new HurlStack());
			// 获取服务器API
			final String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.s, ""), Constant.d);
			// Decrypts six stored preference values into the URL prefix and the keys that
			// getParams and the signature use; they are final so the anonymous request can read
			// them.
			final String cdKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.kd, ""), Constant.d);
			final String tbKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.tb, ""), Constant.d);
			final String umKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.um, ""), Constant.d);
			final String imKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.im, ""), Constant.d);
			final String ykKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.yk, ""), Constant.d);
			// The app name comes from Vh.i(); the act selects the motion call.
			String url = urlPrefix + "/api.php?app=" + Vh.i() + "&act=motion";
			
			// Runs on Volley's delivery thread, the main thread by default, and passes the same
			// card index on to handleMotionJson.
			Response.Listener<String> mStringListener = new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					RecommendFragment.this.handleMotionJson(response, index);
				}
			};

			// Any network error only shows the request-failure toast through message 1; no details
			// screen opens.
			Response.ErrorListener mErrorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					RecommendFragment.this.messageHandler.sendEmptyMessage(1);
				}
			};

			// Method 1 is POST in Volley's Request.Method numbering.
			StringRequest newStringRequest = new StringRequest(1, url, mStringListener, mErrorListener) {
				// The Authorization header is the decrypted "Authorization" preference, read again
				// each time Volley asks for headers.
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Authorization", CryptoUtils.decrypt(
									AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
									Constant.d));
					return params;
				}

				// Builds the body from a plain query "token=…&markcode=…&t=…": "sign" is the MD5
				// of that query plus "&" and the last decrypted key, and "data" is the query
				// encrypted by one of three ciphers chosen by the stored type. A type other than 1
				// to 3, or a failing type-2 cipher, leaves "data" null.
				@Override
				protected Map<String, String> getParams() {
					// 这是query的内容
					String token = RecommendFragment.this.userPrefs.getString("ckinfo", null);
					String markcode = ToastUtils.getMarkCode(RecommendFragment.this.getActivity());
					String time = TimeUtils.getTimestamp();
					String accu = "token=" + token + "&markcode=" + markcode + "&t=" + time;
					String sign = Md5Encoder.encode(accu + "&" + ykKey);
					// The stored type defaults to 1 and must match the one handleMotionJson reads,
					// because the response "msg" is decrypted with the same cipher family.
					int type = AppPrefs.getInt(RecommendFragment.this.getActivity(), Constant.ue, 1);
					String key = null;
					if (type == 1) {
						key = CryptoUtils.encrypt(accu, cdKey);
                    } else if (type == 2) {
                        try {
                            key = CipherUtils.encrypt(accu, tbKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (type == 3) {
                        key = AesUtils.encrypt(umKey, accu, imKey);
                    }
					Map<String, String> map = new HashMap<String, String>();
					map.put("data", key);
					map.put("sign", sign);
					return map;
				}
			};
			requestQueue.add(newStringRequest);
		}
	}

	/**
	 * Handles the motion reply: code 200 decrypts "msg" with the cipher of the stored type and
	 * saves vip, Try and Clientmode; the listed error codes show a message and return, some
	 * clearing the login. Any other code, and 200, falls through to open VodDetailsActivity for
	 * recommendList[index].
	 */
	public void handleMotionJson(String response, int index) {
		String cdKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.kd, ""), Constant.d);
		String tbKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.tb, ""), Constant.d);
		String umKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.um, ""), Constant.d);
		String imKey = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), Constant.im, ""), Constant.d);
		try {
			JSONObject json = new JSONObject(response);
			int code = json.optInt("code");
			JSONObject data = null;
			// Only code 200 carries the encrypted account payload; every other code is handled by
			// the checks in the else branch.
			if (code == 200) {
				int type = AppPrefs.getInt(getActivity(), Constant.ue, 1);
				if (type == 1) {
					data = new JSONObject(CryptoUtils.decrypt(json.optString("msg"), cdKey));
				} else if (type == 2) {
					data = new JSONObject(CipherUtils.decrypt(json.optString("msg"), tbKey));
				} else if (type == 3) {
					data = new JSONObject(AesUtils.decrypt(umKey, json.optString("msg"), imKey));
				}
				String vip = data.optString("vip");
				int tryValue = data.optInt("Try");
				int clientMode = data.optInt("Clientmode");
				tryState = tryValue;
				// Saved synchronously with commit so the next fetchMotion reads the new expiry.
				userPrefs.edit().putString("vip", vip).commit();
				initDataPrefs.edit().putInt("Submission_method", clientMode).putInt("Trystate", tryValue).commit();
			} else {
				// 127 and 114 both wipe the stored login fields before returning; they differ only
				// in the message they send.
				if (code == 127) {
					messageHandler.sendEmptyMessage(3);
					userPrefs.edit().putString("userName", null).putString("passWord", null).putString("vip", null)
							.putString("fen", null).putString("ckinfo", null).commit();
					return;
				}
				if (code == 114) {
					messageHandler.sendEmptyMessage(4);
					userPrefs.edit().putString("userName", null).putString("passWord", null).putString("vip", null)
							.putString("fen", null).putString("ckinfo", null).commit();
					return;
				}
				// 125 returns without any toast and without opening details.
				if (code == 125) {
					return;
				}
				if (code == 127) {
					return;
				}
				// 201 and 106 both send message 5, a toast with no navigation.
				if (code == 201) {
					messageHandler.sendEmptyMessage(5);
					return;
				}
				if (code == 106) {
					messageHandler.sendEmptyMessage(5);
					return;
				}
			}
			// Reached for 200 and for any code not listed above; index must still be valid in
			// recommendList, and any exception here is only printed.
			pendingIntent = new Intent();
			pendingIntent.setClass(homeActivity, VodDetailsActivity.class);
			pendingIntent.putExtra("nextlink", recommendList.get(index).getTjurl());
			pendingIntent.putExtra("vodstate", recommendList.get(index).getState());
			// tjtype is upper-cased with the default locale before it is passed as "vodtype".
			pendingIntent.putExtra("vodtype", recommendList.get(index).getTjtype().toUpperCase());
			startActivity(pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 简介不完整时按标题搜索，用更长的简介替换（每个链接只请求一次）
	private void tryFetchIntroFromSearch(final String tjurl, final String keyword, final String baseSummary) {
		// Searches by title when an intro looks incomplete and replaces it with a longer matching
		// text; nothing is sent without a link, a keyword and an attached activity.
		if (tjurl == null || tjurl.length() == 0 || keyword == null || keyword.length() == 0 || getActivity() == null) return;

		// Prevent duplicate requests for the same URL
		if (introInFlight.containsKey(tjurl)) {
			return;
		}
		// Marking before the request goes out means a second short intro for the same link,
		// arriving while this search runs, does not start another.
		introInFlight.put(tjurl, Boolean.TRUE); // Mark as in-flight
		
		try {
			final String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
			final String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
			if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
			// The keyword is encoded by ToastUtils.encodeKeyword and sent as the "zm" query value
			// of a list request.
			String zm = ToastUtils.encodeKeyword(keyword);
			final String url = urlPrefix + "/api.php/" + baseHost + "/vod/?ac=list&zm=" + zm;
			GsonRequest<VodTypeInfo> req = new GsonRequest<VodTypeInfo>(Request.Method.POST, url,
					VodTypeInfo.class,
					new Response.Listener<VodTypeInfo>() {
						@Override
						public void onResponse(VodTypeInfo response) {
							try {
								// buildMergedIntro keeps the longest blurb among results whose
								// link matches this one; "暂无" or null means nothing usable came
								// back.
								String merged = buildMergedIntro(response, tjurl, baseSummary);
								if (merged == null || "暂无".equals(merged)) return;
								String prevRaw = normalizeText(baseSummary);
								// Only a strictly longer text replaces the old one: with a
								// 60-character base and a matching 140-character blurb, the
								// 140-character text is cached and, if the link is still focused,
								// shown.
								if (merged.length() <= prevRaw.length()) return;
								// Update cache and UI in one shot
								introCache.put(tjurl, merged);
								// Cached even when the user has moved on, so the longer text
								// appears on the next focus of this link.
								if (tjurl.equals(focusedLink) && introText != null) {
									showIntro(merged);
								}
								DebugLog.i(logTag, "search intro fallback applied: link=" + tjurl + ", oldLen=" + prevRaw.length() + ", newLen=" + merged.length());
							} catch (Exception e) {
								// Removing the mark on a parse failure lets a later focus retry
								// the search.
								introInFlight.remove(tjurl); // Remove on error
								DebugLog.e(logTag, "search intro fallback parse error: " + e.toString());
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							introInFlight.remove(tjurl); // Remove on error
							DebugLog.e(logTag, "search intro fallback error: " + (error == null ? "null" : error.toString()) + ", url=" + url);
						}
					}
			) {
				// Same Authorization header as every request in this class.
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Authorization", CryptoUtils.decrypt(
									AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
									Constant.d));
					return params;
				}

				// Same fixed body as every list and detail request in this class: encrypted
				// "data", Base64 "sign", the current timestamp as "time", that timestamp encrypted
				// with itself as "key", and the SDK level as "os".
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("data", AesUtils.encrypt(
								Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
					String time = TimeUtils.getTimestamp();
					params.put("time", time);
					params.put("key", CryptoUtils.encrypt(time, time));
					params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
					return params;
				}
			};
			requestQueue.add(req);
		} catch (Exception e) {
			DebugLog.e(logTag, "tryFetchIntroFromSearch error: " + e.toString());
		}
	}
	
	/**
	 * Moves the activity's focus frame onto card index: it starts from the poster's screen
	 * position and size, then for indexes 0 to 8 replaces the position, and for 3 to 8 enlarges
	 * the size, with values that depend on whether both screen dimensions exceed 1000.
	 */
	private void applyCardLayout(int index) {
		int[] localLocation = new int[2];
		// 获取海报控件本身的位置和宽高
		posterViews[index].getLocationOnScreen(localLocation);
		int width = posterViews[index].getWidth();
		int height = posterViews[index].getHeight();
		float x = localLocation[0];
		float y = localLocation[1];
		DebugLog.d("HomeDebug", "paramInt=" + index + "..x=" + x + "...y=" + y);
		// Indexes outside 0 to 8 keep the measured on-screen position and size.
		switch (index) {
		case 0:
			if (screenWidth > 1000 && screenHeight > 1000) {
				x = getResources().getDimensionPixelSize(R.dimen.sm_49);
				y = getResources().getDimensionPixelSize(R.dimen.sm_190) - 3;
			} else {
				x = getResources().getDimensionPixelSize(R.dimen.sm_21);
				y = getResources().getDimensionPixelSize(R.dimen.sm_164);
			}
			break;
		case 1:
			if (screenWidth > 1000 && screenHeight > 1000) {
				x = getResources().getDimensionPixelSize(R.dimen.sm_49);
				y = getResources().getDimensionPixelSize(R.dimen.sm_310) + 14;
			} else {
				x = getResources().getDimensionPixelSize(R.dimen.sm_21);
				y = 298.0F;
			}
			break;
		case 2:
			if (screenWidth > 1000 && screenHeight > 1000) {
				x = getResources().getDimensionPixelSize(R.dimen.sm_49);
				y = getResources().getDimensionPixelSize(R.dimen.sm_450) - 1;
			} else {
				x = 21.0F;
				y = 429.0F;
			}
			break;
		case 3:
			if (screenWidth > 1000 && screenHeight > 1000) {
				// On the large-screen branch card 3 grows by 38 by 21 pixels; on the other branch,
				// for example, it grows by 24 by 16 and sits at (342, 229).
				width = width + 24 + 14;
				height = height + 13 + 8;
				x = getResources().getDimensionPixelSize(R.dimen.sm_370) - 2;
				y = getResources().getDimensionPixelSize(R.dimen.sm_252) + 1;
			} else {
				width = width + 24;
				height = height + 16;
				x = 342.0F;
				y = 229.0F;
			}
			break;
		case 4:
			if (screenWidth > 1000 && screenHeight > 1000) {
				width = width + 13 + 6;
				height = height + 7 + 5;
				x = getResources().getDimensionPixelSize(R.dimen.sm_246) - 2;
				y = getResources().getDimensionPixelSize(R.dimen.sm_456) + 12;
			} else {
				width = width + 13;
				height = height + 8;
				x = 216.0F;
				y = 444.0F;
			}
			break;
		case 5:
			if (screenWidth > 1000 && screenHeight > 1000) {
				width = width + 13 + 6;
				height = height + 7 + 5;
				x = getResources().getDimensionPixelSize(R.dimen.sm_481) + 2;
				y = getResources().getDimensionPixelSize(R.dimen.sm_456) + 12;
			} else {
				width = width + 13;
				height = height + 8;
				x = 458.0F;
				y = 444.0F;
			}
			break;
		case 6:
			if (screenWidth > 1000 && screenHeight > 1000) {
				width = width + 15 + 8;
				height = height + 22 + 13;
				x = getResources().getDimensionPixelSize(R.dimen.sm_746) + 3;
				y = getResources().getDimensionPixelSize(R.dimen.sm_320) + 9;
			} else {
				width = width + 18;
				height = height + 26;
				x = 729.0F;
				y = 304.0F;
			}
			break;
		case 7:
			if (screenWidth > 1000 && screenHeight > 1000) {
				width = width + 17 + 10;
				height = height + 12 + 5;
				x = getResources().getDimensionPixelSize(R.dimen.sm_1000) + 73;
				y = getResources().getDimensionPixelSize(R.dimen.sm_220) + 1;
			} else {
				width = width + 17;
				height = height + 14;
				y = 197.0F;
				x = 1035.0F;
			}
			break;
		case 8:
			if (screenWidth > 1000 && screenHeight > 1000) {
				width = width + 17 + 10;
				height = height + 12 + 5;
				x = getResources().getDimensionPixelSize(R.dimen.sm_1000) + 73;
				y = getResources().getDimensionPixelSize(R.dimen.sm_435) - 2;
			} else {
				width = width + 17;
				height = height + 14;
				y = 412.0F;
				x = 1035.0F;
			}
			break;
		default:
			break;
		}
		DebugLog.i(logTag, "X=" + x + "---Y=" + y);
		// The activity draws the frame; this fragment only supplies the rectangle.
		homeActivity.positionFocusFrame(width, height, x, y);
	}

	
	/**
	 * Returns "", which the clock, the list listener and the focus paths write into
	 * currentNameText to blank it.
	 */
	private String getEmptyString() {
		return "";
	}

	/**
	 * Loads page 1 of the "tvplay" class, stores it in tvSeriesList and rebuilds the TV-series
	 * row; an empty or failed response leaves the section as it was.
	 */
	private void loadTvSeriesData() {
		if (getActivity() == null || tvSeriesSection == null) return;
		
		try {
			final String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
			final String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
			String url = urlPrefix + "/api.php/" + baseHost + "/vod/?ac=list&class=tvplay&page=1";
			
			if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
			
			GsonRequest<VodTypeInfo> req = new GsonRequest<VodTypeInfo>(Request.Method.POST, url,
					VodTypeInfo.class,
					new Response.Listener<VodTypeInfo>() {
						@Override
						public void onResponse(VodTypeInfo response) {
							if (response != null && response.getData() != null && response.getData().size() > 0) {
								tvSeriesList = response.getData(); // Store the data
								populateTvSeriesSection();
							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Errors are only logged; there is no retry.
							DebugLog.e(logTag, "loadTvSeriesData error: " + error.toString());
						}
					}
			) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Authorization", CryptoUtils.decrypt(
								AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
								Constant.d));
					return params;
				}
				
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("data", AesUtils.encrypt(
							Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
					String time = TimeUtils.getTimestamp();
					params.put("time", time);
					params.put("key", CryptoUtils.encrypt(time, time));
					params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
					return params;
				}
			};
			
			requestQueue.add(req);
		} catch (Exception e) {
			DebugLog.e(logTag, "loadTvSeriesData exception: " + e.toString());
		}
	}
	
	/**
	 * Sends one list request per category and merges up to 24 items from each into one list in
	 * arrival order; the AI section is built when the last of the four requests has answered.
	 */
	private void loadAiRecommendData() {
		if (getActivity() == null || aiRecommendSection == null) return;
		
		// Four categories, so the merged list holds at most 96 items, 16 rows of six.
		final String[] categories = {"movie", "tvplay", "tvshow", "comic"};
		final List<VodDataInfo> combinedAiList = new ArrayList<VodDataInfo>();
		// A one-element array holds the completion count because anonymous listeners can only
		// capture effectively final locals; Volley delivers every callback on the main thread by
		// default, so the count is updated without locking.
		final int[] loadedCount = {0};
		
		for (final String category : categories) {
			try {
				final String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
				final String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
				String url = urlPrefix + "/api.php/" + baseHost + "/vod/?ac=list&class=" + category + "&page=1";
				
				if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
				
				GsonRequest<VodTypeInfo> req = new GsonRequest<VodTypeInfo>(Request.Method.POST, url,
						VodTypeInfo.class,
						new Response.Listener<VodTypeInfo>() {
							@Override
							public void onResponse(VodTypeInfo response) {
								if (response != null && response.getData() != null && response.getData().size() > 0) {
									// Take first 24 items from each category
									int itemsToTake = Math.min(24, response.getData().size());
									// Items past the 24th are dropped; a category with 10 items
									// contributes all 10.
									for (int i = 0; i < itemsToTake; i++) {
										VodDataInfo item = response.getData().get(i);
										combinedAiList.add(item);
									}
								}
								
								loadedCount[0]++;
								// Whichever response is the fourth triggers the build; on a
								// success the section is built even if every category returned
								// nothing.
								if (loadedCount[0] >= categories.length) {
									// All categories loaded, display combined list
									aiRecommendList = combinedAiList;
									populateAiRecommendSection();
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DebugLog.e(logTag, "loadAiRecommendData error for " + category + ": " + error.toString());
								loadedCount[0]++;
								// On the error path the section is built only if something was
								// collected, so when all four fail the section keeps its previous
								// content.
								if (loadedCount[0] >= categories.length && combinedAiList.size() > 0) {
									aiRecommendList = combinedAiList;
									populateAiRecommendSection();
								}
							}
						}
				) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", CryptoUtils.decrypt(
									AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
									Constant.d));
						return params;
					}
					
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("data", AesUtils.encrypt(
								Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
						} catch (Exception e) {
							e.printStackTrace();
						}
						params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
						String time = TimeUtils.getTimestamp();
						params.put("time", time);
						params.put("key", CryptoUtils.encrypt(time, time));
						params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
						return params;
					}
				};
				
				requestQueue.add(req);
			} catch (Exception e) {
				DebugLog.e(logTag, "loadAiRecommendData exception: " + e.toString());
			}
		}
	}

	/**
	 * Compares two candidate intro fits in order of importance: more visible characters wins, then
	 * more shown lines, then the larger text size (ignoring differences under 0.001), then the
	 * larger horizontal scale.
	 */
	private boolean isBetterFit(int visibleChars, int lines, float textSize, float hScale,
			int bestVisibleChars, int bestLines, float bestTextSize, float bestHScale) {
		if (visibleChars != bestVisibleChars) {
			return visibleChars > bestVisibleChars;
		}
		if (lines != bestLines) {
			return lines > bestLines;
		}
		if (Math.abs(textSize - bestTextSize) > 0.001f) {
			return textSize > bestTextSize;
		}
		// Equal on everything else, the wider scale is preferred, so among equal fits the text is
		// squeezed least.
		return hScale > bestHScale;
	}

	private void initViews() {
		// Order matters: the arrays must exist before bindViews fills them, and bindListeners
		// reads the bound views.
		initCardArrays();
		bindViews();
		bindListeners();
	}
	
	/**
	 * Sizes the per-card arrays to eight cards for style 3 and six otherwise; the score, hot, VIP,
	 * state and dot arrays are sized in bindViews with the same count.
	 */
	protected void initCardArrays() {
		// 1. 定义变量i统一卡片个数
		int i = AppPrefs.getInt(getActivity(), "Interface_Style", 2) == 3 ? 8 : 6;
		// 2. 创建控件数组
		this.cardViews = new View[i];
		this.posterViews = new ImageView[i];
		this.placeholderResIds = new int[i];
		this.posterBgViews = new ImageView[i];
		this.bannerTitleViews = new TextView[i];
		// 3. 创建动画工厂类
		this.animFactory = new AnimationFactory();
	}

	/**
	 * Binds every view by resource name through getIdentifier rather than generated ids, so each
	 * layout can omit views; a missing name leaves that slot null, and later code checks each slot
	 * before use.
	 */
	protected void bindViews() {
		// 1. 定义变量i统一卡片个数
		int i = AppPrefs.getInt(getActivity(), "Interface_Style", 2) == 3 ? 8 : 6;
		// Cards are "fl_re_0" up to the card count minus one.
		for (int j = 0; j < i; j++) {
			int k = rootView.getResources().getIdentifier("fl_re_" + j, "id",
					rootView.getContext().getPackageName());
			if (k != 0 && j < cardViews.length) {
				cardViews[j] = rootView.findViewById(k);
			}
		}
		// 2. 获取流媒体图片控件ID
		for (int j = 0; j < i; j++) {
			int k = rootView.getResources().getIdentifier("iv_re_" + j, "id",
					rootView.getContext().getPackageName());
			if (k != 0 && j < posterViews.length) {
				posterViews[j] = (ImageView) rootView.findViewById(k);
			}
		}
		// 2.1 获取全屏背景海报控件
		try {
			int idA = rootView.getResources().getIdentifier("iv_bg_poster_a", "id", rootView.getContext().getPackageName());
			int idB = rootView.getResources().getIdentifier("iv_bg_poster_b", "id", rootView.getContext().getPackageName());
			// Without "iv_bg_poster_a" the older single "iv_bg_poster" id is tried.
			if (idA != 0) {
				backgroundPosterA = (ImageView) rootView.findViewById(idA);
			} else {
				int legacy = rootView.getResources().getIdentifier("iv_bg_poster", "id", rootView.getContext().getPackageName());
				if (legacy != 0) backgroundPosterA = (ImageView) rootView.findViewById(legacy);
			}
			if (idB != 0) {
				backgroundPosterB = (ImageView) rootView.findViewById(idB);
			} else {
				// With no B view both fields point at A, so the alternation in updateUIForIndex
				// writes to one view.
				backgroundPosterB = backgroundPosterA;
			}
		} catch (Exception ignored) {}
		// 3. 获取左侧影片当前标题控件ID
		int j = rootView.getResources().getIdentifier("tv_left_title", "id",
				rootView.getContext().getPackageName());
		if (j != 0) {
			titleText = (TextView) rootView.findViewById(j);
		}
		// 3.1 获取左侧影片介绍控件ID
		j = rootView.getResources().getIdentifier("tv_left_intro", "id",
				rootView.getContext().getPackageName());
		if (j != 0) {
			introText = (TextView) rootView.findViewById(j);
		}
		// 4. 获取时间控件ID（右侧）
		j = rootView.getResources().getIdentifier("tv_right_time", "id",
				rootView.getContext().getPackageName());
		if (j != 0) {
			timeText = (TextView) rootView.findViewById(j);
		}
		j = rootView.getResources().getIdentifier("tv_right_date", "id",
				rootView.getContext().getPackageName());
		if (j != 0) {
			dateText = (TextView) rootView.findViewById(j);
		}
		// 5. 获取当前专辑名称控件ID（右侧）
		j = rootView.getResources().getIdentifier("tv_right_current_name",
				"id", rootView.getContext().getPackageName());
		if (j != 0) {
			currentNameText = (TextView) rootView.findViewById(j);
		}
		// 应用加粗字体
		applyTitleTypeface();
		// 6. 获取流媒体角标控件ID
		String[] labelNames = { "jb_1", "jb_2", "jb_3", "jb_4", "jb_5",
				"jb_6" };
		// The fields are copied into a local array so the loop can fill them by index, then
		// written back one by one below, since storing into the array alone does not change the
		// fields.
		CornerLabelView[] labelViews = { cornerLabel1, cornerLabel2,
				cornerLabel3, cornerLabel4, cornerLabel5, cornerLabel6 };
		for (int k = 0; k < 6; k++) {
			int m = rootView.getResources().getIdentifier(labelNames[k],
					"id", rootView.getContext().getPackageName());
			if (m != 0) {
				labelViews[k] = (CornerLabelView) rootView
						.findViewById(m);
			}
		}
		cornerLabel1 = labelViews[0];
		cornerLabel2 = labelViews[1];
		cornerLabel3 = labelViews[2];
		cornerLabel4 = labelViews[3];
		cornerLabel5 = labelViews[4];
		cornerLabel6 = labelViews[5];
		// 7. 从AppPrefs读取CornerLabelView的值，如果是1就隐藏所有角标
		int cornerLabelValue = AppPrefs.getInt(getActivity(), "CornerLabelView", 0);
		// A "CornerLabelView" preference of 1 hides all six labels; any other value leaves them as
		// the layout has them.
		if (cornerLabelValue == 1) {
			if (cornerLabel1 != null) {
				cornerLabel1.setVisibility(View.GONE);
			}
			if (cornerLabel2 != null) {
				cornerLabel2.setVisibility(View.GONE);
			}
			if (cornerLabel3 != null) {
				cornerLabel3.setVisibility(View.GONE);
			}
			if (cornerLabel4 != null) {
				cornerLabel4.setVisibility(View.GONE);
			}
			if (cornerLabel5 != null) {
				cornerLabel5.setVisibility(View.GONE);
			}
			if (cornerLabel6 != null) {
				cornerLabel6.setVisibility(View.GONE);
			}
		}
		// 8. 设置流媒体默认图片
		for (int k = 0; k < i && k < placeholderResIds.length; k++) {
			// Every card uses the same placeholder, shown both while loading and on error.
			placeholderResIds[k] = R.drawable.fl_re_0;
		}
		// 9. 获取流媒体背景动画控件ID
		for (int k = 0; k < i; k++) {
			int m = rootView.getResources().getIdentifier("re_bg_" + k, "id",
					rootView.getContext().getPackageName());
			if (m != 0 && k < posterBgViews.length) {
				posterBgViews[k] = (ImageView) rootView.findViewById(m);
			}
		}
		// 9.1 获取每张卡片的标题控件ID（"tv_re_" + 序号）
		for (int k = 0; k < i; k++) {
			int m = rootView.getResources().getIdentifier("tv_re_" + k, "id",
					rootView.getContext().getPackageName());
			if (m != 0 && k < bannerTitleViews.length) {
				bannerTitleViews[k] = (TextView) rootView.findViewById(m);
			}
		}
		// Main buttons
		int id = rootView.getResources().getIdentifier("btn_home_play", "id", rootView.getContext().getPackageName());
		// The three action buttons are optional; a layout without them leaves the fields null and
		// their listeners unset.
		if (id != 0) playButton = (Button) rootView.findViewById(id);
		id = rootView.getResources().getIdentifier("btn_home_collect", "id", rootView.getContext().getPackageName());
		if (id != 0) collectButton = (Button) rootView.findViewById(id);
		id = rootView.getResources().getIdentifier("btn_home_continue", "id", rootView.getContext().getPackageName());
		if (id != 0) continueButton = (Button) rootView.findViewById(id);
		id = rootView.getResources().getIdentifier("tv_left_score", "id", rootView.getContext().getPackageName());
		if (id != 0) scoreText = (TextView) rootView.findViewById(id);
		id = rootView.getResources().getIdentifier("tv_left_update_status", "id", rootView.getContext().getPackageName());
		if (id != 0) updateStatusText = (TextView) rootView.findViewById(id);
		id = rootView.getResources().getIdentifier("tv_left_tags", "id", rootView.getContext().getPackageName());
		if (id != 0) tagsText = (TextView) rootView.findViewById(id);
		// Per-card score labels
		scoreViews = new TextView[i];
		// Per-card labels follow the same pattern, "tv_score_N", "tv_hot_N", "tv_vip_N" and
		// "tv_state_N", indexed like the cards.
		for (int k = 0; k < i; k++) {
			String sid = "tv_score_" + k;
			int vid = rootView.getResources().getIdentifier(sid, "id", rootView.getContext().getPackageName());
			if (vid != 0 && k < scoreViews.length) {
				scoreViews[k] = (TextView) rootView.findViewById(vid);
			}
		}
		// Per-card hot tags (CornerLabelView)
		hotLabelViews = new CornerLabelView[i];
		for (int k = 0; k < i; k++) {
			String sid = "tv_hot_" + k;
			int vid = rootView.getResources().getIdentifier(sid, "id", rootView.getContext().getPackageName());
			if (vid != 0 && k < hotLabelViews.length) {
				hotLabelViews[k] = (CornerLabelView) rootView.findViewById(vid);
			}
		}
		// Per-card VIP labels
		vipViews = new TextView[i];
		for (int k = 0; k < i; k++) {
			String sid = "tv_vip_" + k;
			int vid = rootView.getResources().getIdentifier(sid, "id", rootView.getContext().getPackageName());
			if (vid != 0 && k < vipViews.length) {
				vipViews[k] = (TextView) rootView.findViewById(vid);
			}
		}
		// Per-card State labels (episode state)
		stateViews = new TextView[i];
		for (int k = 0; k < i; k++) {
			String sid = "tv_state_" + k;
			int vid = rootView.getResources().getIdentifier(sid, "id", rootView.getContext().getPackageName());
			if (vid != 0 && k < stateViews.length) {
				stateViews[k] = (TextView) rootView.findViewById(vid);
			}
		}
		// Indicator dots
		indicatorDots = new View[i];
		for (int k = 0; k < i; k++) {
			int dotId = rootView.getResources().getIdentifier("indicator_dot_" + k, "id", rootView.getContext().getPackageName());
			if (dotId != 0 && k < indicatorDots.length) {
				indicatorDots[k] = rootView.findViewById(dotId);
			}
		}
		// Bottom scroll container
		{
			// The bottom scroll container is kept only if that id names a HorizontalScrollView;
			// card 0's focus scrolls it back to the start.
			int sid = rootView.getResources().getIdentifier("bottom_poster_scroll", "id", rootView.getContext().getPackageName());
			if (sid != 0) {
				View v = rootView.findViewById(sid);
				if (v instanceof HorizontalScrollView) {
					bannerScroll = (HorizontalScrollView) v;
				}
			}
		}
		// TV series section
		{
			int tvSid = rootView.getResources().getIdentifier("tv_series_section", "id", rootView.getContext().getPackageName());
			if (tvSid != 0) {
				View v = rootView.findViewById(tvSid);
				if (v instanceof ViewGroup) {
					tvSeriesSection = (ViewGroup) v;
				}
			}
		}
		// AI recommend section
		{
			int aiSid = rootView.getResources().getIdentifier("ai_recommend_section", "id", rootView.getContext().getPackageName());
			if (aiSid != 0) {
				View v = rootView.findViewById(aiSid);
				if (v instanceof ViewGroup) {
					aiRecommendSection = (ViewGroup) v;
				}
			}
		}
		// Resize cards according to the screen size
		adjustCardSizesForScreen();
		// Ensure action buttons remain visible after any card layout or margin tweaks
		ensureHomeActionButtonsClearance();
	}

	/**
	 * Sets each card's width and its poster's height from the display size: in style 3 cards 0 and
	 * 1 are 16:9 banners and the rest are 2:3 covers six to a row, otherwise all cards are 16:9 at
	 * about a fifth of the usable width.
	 */
	private void adjustCardSizesForScreen() {
		if (getActivity() == null || cardViews == null) return;
		try {
			int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
			int total = (style == 3) ? 8 : 6;
			int widthPixels = getResources().getDisplayMetrics().widthPixels;
			int heightPixels = getResources().getDisplayMetrics().heightPixels;
			// Usable width is the screen minus sm_40 on each side, at least 1 so the divisions
			// below never start from zero or less.
			int usableWidth = Math.max(1, widthPixels - getResources().getDimensionPixelSize(R.dimen.sm_40) * 2);
			String message;
			if (style == 3) {
				// Six covers with five sm_12 gaps between sm_30 margins share the width; the cover
				// height is 1.5 times its width.
				int verticalCardWidth = (widthPixels - getResources().getDimensionPixelSize(R.dimen.sm_30) * 2
						- getResources().getDimensionPixelSize(R.dimen.sm_12) * 5) / 6;
				int verticalPosterHeight = (int) (verticalCardWidth * 1.5F);
				for (int k = 0; k < total && k < cardViews.length; k++) {
					if (cardViews[k] == null) continue;
					int cardWidth;
					int posterHeight;
					if (k < 2) {
						// 前两张为 16:9 横幅
						cardWidth = (int) (usableWidth / 2.2F);
						// 16:9 height from the width; the clamp that follows keeps it between
						// sm_88 and 35% of the screen height.
						posterHeight = (int) (cardWidth * 9.0F / 16.0F);
						int clampedHeight = Math.max(getResources().getDimensionPixelSize(R.dimen.sm_88),
								Math.min(posterHeight, (int) (heightPixels * 0.35F)));
						int widthFromHeight = (int) (clampedHeight * 16.0F / 9.0F);
						// The clamped height is used only when its 16:9 width fits inside the
						// first width, so the card narrows rather than overflows; otherwise the
						// unclamped pair stays.
						if (widthFromHeight <= cardWidth) {
							posterHeight = clampedHeight;
							cardWidth = widthFromHeight;
						}
					} else {
						posterHeight = verticalPosterHeight;
						cardWidth = verticalCardWidth;
					}
					// Only the card width and the first child's height change; other layout values
					// are left as inflated.
					ViewGroup.LayoutParams lp = cardViews[k].getLayoutParams();
					if (lp != null) {
						lp.width = cardWidth;
						cardViews[k].setLayoutParams(lp);
					}
					View cv = cardViews[k];
					if (cv instanceof ViewGroup) {
						ViewGroup cg = (ViewGroup) cv;
						if (cg.getChildCount() > 0) {
							View img = cg.getChildAt(0);
							if (img != null) {
								ViewGroup.LayoutParams imgLp = img.getLayoutParams();
								if (imgLp != null) {
									imgLp.height = posterHeight;
									img.setLayoutParams(imgLp);
								}
							}
						}
					}
				}
				message = "adjustCardSizesForScreen Theme2: verticalCardWidth=" + verticalCardWidth + ", verticalPosterHeight=" + verticalPosterHeight;
			} else {
				// Example, assuming the margins leave 1840 of 1920 pixels: 1840 / 4.5 = 408 wide
				// and 229 tall; 18% of 1080 is 194, which gives a 344-pixel width, so the cards
				// become 344 by 194.
				int cardWidth = (int) (usableWidth / 4.5F);
				int posterHeight = (int) (cardWidth * 9.0F / 16.0F);
				int clampedHeight = Math.max(getResources().getDimensionPixelSize(R.dimen.sm_88),
						Math.min(posterHeight, (int) (heightPixels * 0.18F)));
				int widthFromHeight = (int) (clampedHeight * 16.0F / 9.0F);
				if (widthFromHeight <= cardWidth) {
					posterHeight = clampedHeight;
					cardWidth = widthFromHeight;
				}
				for (int k = 0; k < total && k < cardViews.length; k++) {
					View cv = cardViews[k];
					if (cv == null) continue;
					ViewGroup.LayoutParams lp = cv.getLayoutParams();
					if (lp != null) {
						lp.width = cardWidth;
						cardViews[k].setLayoutParams(lp);
					}
					View cv2 = cardViews[k];
					if (cv2 instanceof ViewGroup) {
						ViewGroup cg = (ViewGroup) cv2;
						if (cg.getChildCount() > 0) {
							View img = cg.getChildAt(0);
							if (img != null) {
								ViewGroup.LayoutParams imgLp = img.getLayoutParams();
								if (imgLp != null) {
									imgLp.height = posterHeight;
									img.setLayoutParams(imgLp);
								}
							}
						}
					}
				}
				message = "adjustCardSizesForScreen: Interface_Style=" + style + ", screenWidth=" + widthPixels
						+ ", screenHeight=" + heightPixels + ", cardWidth=" + cardWidth + ", posterHeight=" + posterHeight;
			}
			DebugLog.i(logTag, message);
		} catch (Exception e) {
			DebugLog.e(logTag, "adjustCardSizesForScreen error: " + e.toString());
		}
	}

	/**
	 * For style 2 only, keeps at least sm_18 between the avatar's bottom and the top of the view
	 * found by that support id; it frees space in three steps, stopping as soon as enough is
	 * found.
	 */
	final void ensureHomeActionButtonsClearance() {
		if (rootView == null || getActivity() == null) return;
		int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
		if (style != 2) return;
		final View topLine = rootView.findViewById(R.id.iv_top_line);
		final View avatar = rootView.findViewById(R.id.iv_user_avatar);
		// All three views must exist in the layout; if any is missing nothing is adjusted.
		final View osv = rootView.findViewById(android.support.v4.R.id.blocking);
		if (topLine == null || avatar == null || osv == null) return;
		// Posted so the measurement runs after layout, when getBottom and getTop hold real
		// positions.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				try {
					int safeGap = getResources().getDimensionPixelSize(R.dimen.sm_18);
					int topLineBottom = avatar.getBottom();
					int osvTop = osv.getTop();
					// The gap is measured from the avatar's bottom, whatever the local variable is
					// called.
					int currentGap = osvTop - topLineBottom;
					if (currentGap >= safeGap) return;
					int needed = safeGap - currentGap;
					if (needed <= 0) return;

					// Prefer reducing top line vertical padding.
					View topView = topLine;
					// Step one lowers the top line's top padding, but not below sm_24. Example
					// with pixel-equal dimensions: a gap of 6 against 18 needs 12; padding 30 can
					// give 6, leaving 6 needed.
					if (topView instanceof ViewGroup) {
						ViewGroup vg = (ViewGroup) topView;
						int top = vg.getPaddingTop();
						int minTop = getResources().getDimensionPixelSize(R.dimen.sm_24);
						int reducible = Math.max(0, top - minTop);
						if (reducible > 0) {
							int reduce = Math.min(needed, reducible);
							vg.setPadding(vg.getPaddingLeft(), top - reduce, vg.getPaddingRight(), vg.getPaddingBottom());
							needed -= reduce;
						}
					}

					// If still needed, limit the intro to 3 lines and reduce the avatar's top margin.
					if (introText != null && needed > 0) introText.setMaxLines(3);
					// Step two caps the intro at three lines and lowers the avatar's top margin,
					// not below sm_8; with a margin of 20 the remaining 6 is taken and nothing
					// more is needed.
					if (needed > 0) {
					ViewGroup.LayoutParams lp = avatar.getLayoutParams();
					if (lp instanceof ViewGroup.MarginLayoutParams) {
						ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
						int minTopMargin = getResources().getDimensionPixelSize(R.dimen.sm_8);
						int reducible = Math.max(0, mlp.topMargin - minTopMargin);
						if (reducible > 0) {
							int reduce = Math.min(needed, reducible);
							mlp.topMargin -= reduce;
							avatar.setLayoutParams(mlp);
							needed -= reduce;
						}
					}
					}

					// As a final fallback, shrink poster cards slightly (only if still clipped).
					if (needed > 0) {
						// Last step shrinks every poster by what is still needed plus sm_4 of
						// extra room.
						int extraReduction = needed + getResources().getDimensionPixelSize(R.dimen.sm_4);
						shrinkCardHeights(extraReduction);
					}
				} catch (Exception e) {
					DebugLog.e(logTag,
							"ensureHomeActionButtonsClearance error: " + e.toString());
				}
			}
		});
	}

	// 卡片默认图与标题控件
	private int[] placeholderResIds;
	private TextView[] bannerTitleViews;

	/**
	 * Removes the pending banner page and drops the runnable, so onStop can tell from the field
	 * whether paging was running.
	 */
	private void cancelBannerAutoplay() {
		if (bannerRunnable != null) {
			bannerHandler.removeCallbacks(bannerRunnable);
			bannerRunnable = null;
		}
	}

	/**
	 * Logs only timeouts and authentication failures; every other error is ignored, and the list
	 * simply stays null until onCreateView requests it again.
	 */
	private Response.ErrorListener buildErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String message;
				if (error instanceof TimeoutError) {
					message = "请求超时";
				} else {
					if (!(error instanceof AuthFailureError))
						return;
					message = "AuthFailureError=" + error.toString();
				}
				DebugLog.e("HomeDebug", message);
			}
		};
	}

	/**
	 * The listener that fills the page once the recommend list arrives; it reads the interface
	 * style again on delivery.
	 */
	private Response.Listener<Recommend> buildRecommendListener() {
		// 读取首页文字阴影设置
		AppPrefs.getInt(RecommendFragment.this.getActivity(), "Home_text_shadow", 0);
		return new Response.Listener<Recommend>() {
			@Override
			public void onResponse(Recommend recommend) {
				// The new list replaces any earlier one and becomes the source for autoplay, focus
				// and clicks.
				RecommendFragment.this.recommendList = recommend.getData();
				int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
				// Style 3 draws only the first two items into the banner cards and fills the other
				// cards from the vertical-cover requests; other styles give each item its card,
				// and loadCardImage skips items past the last card.
				if (style == 3) {
					// Theme2: 只绘制前两张横幅海报
					for (int i = 0; i < Math.min(2, RecommendFragment.this.recommendList.size()); i++) {
						// Titles for items beyond the card count are skipped by the length check.
						if (i < RecommendFragment.this.bannerTitleViews.length && RecommendFragment.this.bannerTitleViews[i] != null) {
							RecommendFragment.this.bannerTitleViews[i].setText(RecommendFragment.this.recommendList.get(i).getTjinfo());
							RecommendFragment.this.bannerTitleViews[i].setVisibility(View.VISIBLE);
						}
						String imageUrl = RecommendFragment.this.recommendList.get(i).getTjpicur();
						DebugLog.d("HomeDebug", "paramUrl=" + imageUrl);
						loadCardImage(i, imageUrl);
					}
					// Populate vertical covers
					RecommendFragment.this.loadVerticalCoversData();
					// Load TV series data
					RecommendFragment.this.loadTvSeriesData();
					// Load AI recommend data
					RecommendFragment.this.loadAiRecommendData();
					// Start banner autoplay (swap next two covers)
					startBannerAutoplay();
				} else {
					// 其他主题：全部卡片
					for (int i = 0; i < RecommendFragment.this.recommendList.size(); i++) {
						if (i < RecommendFragment.this.bannerTitleViews.length && RecommendFragment.this.bannerTitleViews[i] != null) {
							RecommendFragment.this.bannerTitleViews[i].setText(RecommendFragment.this.recommendList.get(i).getTjinfo());
							RecommendFragment.this.bannerTitleViews[i].setVisibility(View.VISIBLE);
						}
						String imageUrl = RecommendFragment.this.recommendList.get(i).getTjpicur();
						DebugLog.d("HomeDebug", "paramUrl=" + imageUrl);
						loadCardImage(i, imageUrl);
					}
				}
				// Initialize background poster and text info from first item
				if (RecommendFragment.this.recommendList != null && RecommendFragment.this.recommendList.size() > 0) {
					// The first item seeds the background, the title and the intro; the whole
					// block runs only for a non-empty list.
					try {
						String pic = RecommendFragment.this.recommendList.get(0).getTjpicur();
						// When the activity is present it owns the background; the fragment's own
						// two views are used only when homeActivity is null.
						if (pic != null && RecommendFragment.this.homeActivity != null) {
							try { RecommendFragment.this.homeActivity.setBackgroundPoster(pic); } catch (Exception ignored) {}
						} else if (pic != null && RecommendFragment.this.backgroundPosterA != null && RecommendFragment.this.backgroundPosterB != null) {
							RecommendFragment.this.imageLoader.get(pic, new ImageLoader.ImageListener() {
								// On failure the same URL is requested again with a listener that
								// shows the placeholder on A.
								@Override
								public void onErrorResponse(VolleyError error) {
									// Fallback: load default replay_h on A
									RecommendFragment.this.imageLoader.get(pic, ImageLoader.getImageListener(
										RecommendFragment.this.backgroundPosterA, R.drawable.replay_h, R.drawable.replay_h));
								}
								@Override
								public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
									// A cached image can arrive here first with a null bitmap, so
									// only a real bitmap is drawn.
									if (container.getBitmap() != null) {
										// Load first item directly on A
										RecommendFragment.this.backgroundPosterA.setImageBitmap(container.getBitmap());
										RecommendFragment.this.backgroundPosterA.setAlpha(1f);
										RecommendFragment.this.backgroundPosterA.setVisibility(View.VISIBLE);
										RecommendFragment.this.backgroundPosterB.setVisibility(View.VISIBLE);
										// Marks A as holding the image, so the next swap in
										// updateUIForIndex loads into B.
										RecommendFragment.this.backgroundLoaded = true;
									}
								}
							});
						}
						// 初始化右侧专辑名称与左侧标题
						if (RecommendFragment.this.currentNameText != null) {
							RecommendFragment.this.currentNameText.setText(RecommendFragment.this.getEmptyString());
						}
						if (RecommendFragment.this.titleText != null) {
							RecommendFragment.this.titleText.setText(RecommendFragment.this.recommendList.get(0).getTjinfo());
						}
						// Preload all intros in background
						RecommendFragment.this.preloadAllIntros();
						// Eager fetch intro for the first focused item
						RecommendFragment.this.fetchVideoIntro(RecommendFragment.this.recommendList.get(0).getTjurl());
						// Record current index and start autoplay only when not theme2
						RecommendFragment.this.currentIndex = 0;
						// Only non-style-3 pages autoplay through the list; style 3 pages the
						// banner instead.
						if (style != 3) {
							startAutoplay();
						}
					} catch (Exception e) {
						DebugLog.e(logTag, "init background failed: " + e.toString());
					}
				}
		}
	};
	}

	// 降低海报卡片高度（不低于 sm_88）
	private void shrinkCardHeights(int reduction) {
		// Lowers the height of each card's first child by reduction, never below sm_88: 200
		// becomes 170 for a reduction of 30, while 100 stops at 88 if sm_88 is 88 pixels.
		if (reduction <= 0 || cardViews == null) return;
		int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
		int total = (style == 3) ? 8 : 6;
		int minH = getResources().getDimensionPixelSize(R.dimen.sm_88);
		for (int k = 0; k < total && k < cardViews.length; k++) {
			View cv = cardViews[k];
			if (!(cv instanceof ViewGroup)) continue;
			ViewGroup cg = (ViewGroup) cv;
			if (cg.getChildCount() == 0) continue;
			View img = cg.getChildAt(0);
			if (img == null) continue;
			ViewGroup.LayoutParams lp = img.getLayoutParams();
			// Heights of zero or less, which include MATCH_PARENT and WRAP_CONTENT, are not fixed
			// sizes and are left alone.
			if (lp == null || lp.height <= 0) continue;
			int targetH = Math.max(minH, lp.height - reduction);
			if (targetH != lp.height) {
				lp.height = targetH;
				img.setLayoutParams(lp);
			}
		}
	}

	/**
	 * Called from onResume so the badges follow a VIP change made elsewhere; VIP state is read
	 * once and applied to every card that has a list item.
	 */
	private void refreshVipLabels() {
		if (vipViews == null || this.context == null || this.recommendList == null) return;
		final boolean vip = AppPrefs.isVip(context);
		for (int i = 0; i < vipViews.length && i < recommendList.size(); i++) {
			if (vipViews[i] == null) continue;
			try {
				String link = recommendList.get(i).getTjurl();
				if (link != null && detailCache.containsKey(link)) {
					VideoDetailInfo d = detailCache.get(link);
					if (d != null) d.getIs_finish();
				}
			} catch (Exception ignored) {
			}
			final int index = i;

			// Same badge rule as updateCardVipLabel, posted to each label.
			vipViews[i].post(new Runnable() {
				@Override
				public void run() {
					if (vip) {
						vipViews[index].setVisibility(View.GONE);
					} else {
						vipViews[index].setText("VIP");
						vipViews[index].setTextColor(0xFF4F2E22);
						vipViews[index].setBackgroundResource(R.drawable.vip_label_bg_poster);
						vipViews[index].setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/**
	 * Starts from the normalized base text and keeps the longer of it and each matching result's
	 * blurb; with no matching result the base is returned, and an empty response gives null.
	 */
	private String buildMergedIntro(VodTypeInfo response, String tjurl, String baseSummary) {
		if (response == null || response.getData() == null || response.getData().isEmpty()) return null;
		String base = normalizeText(baseSummary);
		String matchedSummaryMax = base;
		for (int i = 0; i < response.getData().size(); i++) {
			VodDataInfo item = response.getData().get(i);
			if (item == null) continue;
			String nextlink = item.getNextlink();
			// Results count as the same video when links are equal or share the same "ids="
			// digits.
			if (isSameVideo(tjurl, nextlink)) {
				String blurb = normalizeText(item.getBlurb());
				String merged = pickLonger(matchedSummaryMax, blurb);
				matchedSummaryMax = merged;
			}
		}
		return matchedSummaryMax;
	}

	/**
	 * Counts the characters that fit in the first three lines at the given size and scale: all of
	 * them when the layout has three lines or fewer, otherwise the end offset of the third line.
	 * Any failure counts as 0.
	 */
	final int computeVisibleCharCount(CharSequence text, int width, float textSize, float hScale) {
		try {
			StaticLayout layout = buildIntroLayout(text, width, textSize, hScale);
			if (layout == null || text == null) return 0;
			if (layout.getLineCount() <= 3) {
				return text.length();
			}
			// getLineEnd(2) is the offset just past the third line.
			int end = layout.getLineEnd(2);
			return Math.max(0, Math.min(end, text.length()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Gives the space the intro can lay text into, from the laid-out width or, before layout, the
	 * measured width, less the horizontal padding.
	 */
	final int getIntroWidth() {
		if (introText == null) return 0;
		int width = introText.getWidth();
		if (width <= 0) {
			width = introText.getMeasuredWidth();
		}
		// Returns 0 when neither width is known, which makes fitIntroText keep the base size and
		// full scale.
		return Math.max(0, width - introText.getPaddingLeft() - introText.getPaddingRight());
	}

	// Theme2: 刷新顶部两张横幅封面
	private void updateTheme2Banner() {
		// Needs at least two items to fill both banner cards.
		if (recommendList == null || recommendList.size() < 2) return;
	try {

			// Two consecutive items starting at the current page index
			final int idxA = bannerPageIndex;
			// The second card wraps to the start: with five items and bannerPageIndex 4, card 1
			// shows item 0.
			final int idxB = (idxA + 1) % recommendList.size();
			final TextView[] titleViews = bannerTitleViews;

			// Update first poster (idxA)
			if (idxA < recommendList.size()) {
				RecommendInfo infoA = recommendList.get(idxA);
				if (titleViews != null && titleViews.length > 0 && titleViews[0] != null) {
					titleViews[0].setText(infoA.getTjinfo());
				}
				if (posterViews != null && posterViews.length > 0 && posterViews[0] != null) {
					this.imageLoader.get(infoA.getTjpicur(), ImageLoader.getImageListener(
						posterViews[0],
						placeholderResIds[0],
						placeholderResIds[0]
					));
				}
				// Update state for first poster
				if (stateViews != null && stateViews.length > 0 && stateViews[0] != null) {
					String stateText = filterStateText(infoA.getState());
					if (stateText != null && !stateText.isEmpty()) {
						stateViews[0].setText(stateText);
						stateViews[0].setVisibility(View.VISIBLE);
					} else {
						stateViews[0].setVisibility(View.GONE);
					}
				}
			}

			// Update second poster (idxB)
			if (idxB < recommendList.size()) {
				RecommendInfo infoB = recommendList.get(idxB);
				if (titleViews != null && titleViews.length > 1 && titleViews[1] != null) {
					titleViews[1].setText(infoB.getTjinfo());
				}
				if (posterViews != null && posterViews.length > 1 && posterViews[1] != null) {
					this.imageLoader.get(infoB.getTjpicur(), ImageLoader.getImageListener(
						posterViews[1],
						placeholderResIds[1],
						placeholderResIds[1]
					));
				}
				// Update state for second poster
				if (stateViews != null && stateViews.length > 1 && stateViews[1] != null) {
					String stateText = filterStateText(infoB.getState());
					if (stateText != null && !stateText.isEmpty()) {
						stateViews[1].setText(stateText);
						stateViews[1].setVisibility(View.VISIBLE);
					} else {
						stateViews[1].setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "updateTheme2BannerCovers error: " + e.toString());
		}
	}

	/**
	 * Requests the recommend list with the shared signed body plus the current "Style"; a new
	 * request queue replaces any existing one each time this runs.
	 */
	private void loadRecommendList() {
		String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
		String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
		this.requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
		// The image loader must be ready before the response listener loads card images.
		this.imageLoader = ImageLoaderProvider.getImageLoader();
		GsonRequest<Recommend> req = new GsonRequest<Recommend>(Request.Method.POST, urlPrefix + "/api.php/" + baseHost + "/top",
				Recommend.class, buildRecommendListener(), buildErrorListener()) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> params = new HashMap<String, String>(); 
				params.put("Authorization", CryptoUtils.decrypt(AppPrefs.getString(
						getActivity(), "Authorization", ""), Constant.d));
				return params;
			}
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("data", AesUtils.encrypt(Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d),
							Constant.c));
				} catch (Exception e) {
					e.printStackTrace();
				}
				params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
				String time = TimeUtils.getTimestamp();
				params.put("time", time);
				params.put("key", CryptoUtils.encrypt(time, time));
				params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
				params.put("Style", String.valueOf(AppPrefs.getInt(getActivity(), "Interface_Style", 2)));
				return params;
			}
		};
		requestQueue.add(req);
	}

	/**
	 * Points the left panel at tjurl: it records the link first so older responses become stale,
	 * cancels the previous request, shows cached data right away, then always asks for fresh
	 * details.
	 */
	private void fetchVideoIntro(final String tjurl) {
		if (tjurl == null || tjurl.length() == 0) return;
		focusedLink = tjurl;
		try {
			// Only one detail request is kept; the search fallback is a separate request and is
			// not cancelled here.
			if (this.introRequest != null) {
				this.introRequest.cancel();
				this.introRequest = null;
			}
		} catch (Exception ignored) {}
		try {
			String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
			String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
			}
			final String url = urlPrefix + "/api.php/" + baseHost + "/vod/" + tjurl;
			
			DebugLog.i(logTag, "fetchVideoIntro request queued for: " + tjurl + " at " + System.currentTimeMillis());

			// Show cached data immediately while the request is pending
			try {
				// A cached full response refreshes intro, score, status and tags; failing that, a
				// cached intro refreshes only the text.
				final VideoDetailInfo cachedInfo = detailCache.get(tjurl);
				if (cachedInfo != null) {
					DebugLog.i(logTag, "fetchVideoIntro cache hit for: " + tjurl + ", introLen=" + mergeIntro(cachedInfo).length() + ", forceRefresh=true");
					updateLeftPanelFromCache(cachedInfo);
				} else {
					String cachedText = introCache.get(tjurl);
					if (cachedText != null && introText != null) {
						showIntro(cachedText);
					}
				}
			} catch (Exception ignored) {}

			this.introRequest = new GsonRequest<VideoDetailInfo>(Request.Method.POST, url,
					VideoDetailInfo.class,
					new Response.Listener<VideoDetailInfo>() {
						@Override
						public void onResponse(VideoDetailInfo response) {
							if (response == null) {
								DebugLog.w(logTag, "fetchVideoIntro received null response for: " + tjurl);
								return;
							}
							
							// The longer of the new text and the cached one is kept: a
							// 150-character cached intro from the search fallback beats an
							// 80-character server intro.
							String raw = mergeIntro(response);
							String existing = introCache.get(tjurl);
							if (existing != null && existing.length() > raw.length()) {
								raw = existing;
							}
							String newTitle = response.getTitle();
							
							DebugLog.i(logTag, "fetchVideoIntro response for: " + tjurl + ", introLen=" + raw.length() + " at " + System.currentTimeMillis());
							// discard stale request result
							if (tjurl != null && !tjurl.equals(focusedLink)) {
								DebugLog.i(logTag, "Ignoring stale intro response for: " + tjurl);
								return; // stale
							}
							
							// Caching happens only when the intro view exists, in the same step
							// that shows the text.
							if (introText != null) {
								try {
									introCache.put(tjurl, raw);
									detailCache.put(tjurl, response);
								} catch (Exception ignored) {}
								showIntro(raw);
							}
							// A short or unterminated intro triggers the title search, once per
							// link.
							if (needsIntroFallback(raw) && newTitle != null && !"".equals(newTitle)) {
								tryFetchIntroFromSearch(tjurl, newTitle, raw);
							}
							if (titleText != null && newTitle != null) {
								titleText.post(new Runnable() {
									@Override
									public void run() {
										titleText.setText(newTitle);
									}
								});
							}
							// Score label from server field `raing`
							String score = response.getRaing();
							// The score is hidden when the server sends null, an empty string, "0"
							// or "null".
							if (scoreText != null) {
								scoreText.post(new Runnable() {
									@Override public void run() {
										if (score != null && !score.isEmpty() && !"0".equals(score) && !"null".equals(score)) {
											scoreText.setText(score + "分");
											scoreText.setVisibility(View.VISIBLE);
										} else {
											scoreText.setVisibility(View.GONE);
										}
									}
								});
							}
						// 隐藏更新状态
						if (updateStatusText != null) {
							updateStatusText.post(new Runnable() {
								@Override
								public void run() {
									updateStatusText.setVisibility(View.GONE);
								}
							});
						}
						if (tagsText != null) {
							String tags = RecommendFragment.this.buildTagsText(response);
							tagsText.post(new Runnable() {
								@Override
								public void run() { 
									if (tags != null && !tags.isEmpty()) {
										tagsText.setText(tags); 
										tagsText.setVisibility(View.VISIBLE); 
									} else { 
										tagsText.setVisibility(View.GONE); 
									}
								}
							});
						}
						// Cleared only on success; after an error the field keeps the finished
						// request until the next fetch cancels it.
						introRequest = null;
					}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DebugLog.e(logTag, "fetchVideoIntro error: " + (error == null ? "null" : error.toString()));
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("Authorization", CryptoUtils.decrypt(
									AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
									Constant.d));
					return params;
				}

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					try {
						params.put("data", AesUtils.encrypt(
								Md5Encoder.encode(Constant.c), 
								Md5Encoder.encode(Constant.d),
								Constant.c));
					} catch (Exception e) {
						e.printStackTrace();
					}
					params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
					String time = TimeUtils.getTimestamp();
					params.put("time", time);
					params.put("key", CryptoUtils.encrypt(time, time));
					params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
					return params;
				}
			};
			requestQueue.add(introRequest);
		} catch (Exception e) {
			DebugLog.e(logTag, "fetchVideoIntro exception: " + e.toString());
		}
	}
	
	// Load each card's detail ([tjurl]) independently and update its corresponding card
	private void preloadAllIntros() {
		// Sends one detail request per card whose link is not cached yet, and fills each card's
		// score, hot tag, VIP badge and episode state from its response; failures are silent and
		// leave the card as it is.
		if (recommendList == null || recommendList.size() == 0) return;
		try {
			final String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
			final String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
			if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
			for (int i = 0; i < recommendList.size(); i++) {
				final String tjurl = recommendList.get(i).getTjurl();
				// The check runs as requests are queued, so a link listed twice before any
				// response arrives is requested twice.
				if (tjurl == null || tjurl.length() == 0 || introCache.containsKey(tjurl)) continue;
				String url = urlPrefix + "/api.php/" + baseHost + "/vod/" + tjurl;
				final int cardIndex = i;
				// cardIndex is the list position, so each response updates the card at the same
				// index.
				GsonRequest<VideoDetailInfo> req = new GsonRequest<VideoDetailInfo>(Request.Method.POST, url,
						VideoDetailInfo.class,
						new Response.Listener<VideoDetailInfo>() {
							@Override
							public void onResponse(VideoDetailInfo response) {
								if (response == null) return;
								String intro = mergeIntro(response);
								try {
									introCache.put(tjurl, intro);
									detailCache.put(tjurl, response);
								} catch (Exception ignored) {}
								updateCardScore(cardIndex, response.getRaing());
								// The hot tag is hidden for every card.
								updateCardHotTag(cardIndex);
								updateCardVipLabel(cardIndex, response.getTop_type(), response.getIs_finish());
								// 取各播放源中最多的集数
								int episodeCount = 0;
								try {
									List<VodUrl> videoList = response.getVideo_list();
									if (videoList != null && videoList.size() > 0) {
										// The episode count is the longest episode list among the
										// play sources: sources of 40 and 42 episodes give 42.
										for (int k = 0; k < videoList.size(); k++) {
											List<VodUrlList> urls = videoList.get(k).getList();
											if (urls != null && urls.size() > episodeCount) {
												episodeCount = urls.size();
											}
										}
									}
									Log.d(logTag, "Card " + cardIndex + " title=" + response.getTitle()
											+ " actualEpisodeCount=" + episodeCount + " cur_episode="
											+ response.getCur_episode());
								} catch (Exception e) {
									DebugLog.e(logTag, "updateCardState episodeCount error: " + e.toString());
								}
								// A count of 0, from missing or empty sources, hides the state
								// label.
								updateCardState(cardIndex, episodeCount, response.getMax_episode(), response.getIs_finish());
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}
				) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", CryptoUtils.decrypt(
									AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
									Constant.d));
						return params;
					}

					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("data", AesUtils.encrypt(
								Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
						} catch (Exception e) {
							e.printStackTrace();
						}
						params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
						String time = TimeUtils.getTimestamp();
						params.put("time", time);
						params.put("key", CryptoUtils.encrypt(time, time));
						params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
						return params;
					}
				};
				requestQueue.add(req);
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "preloadAllIntros error: " + e.toString());
		}
	}
	
	/**
	 * Index must fall inside posterViews and have a bound view; items past the last card are
	 * skipped.
	 */
	private void loadCardImage(int index, String imageUrl) {
		if (index >= 0 && index < posterViews.length && posterViews[index] != null) {
			imageLoader.get(imageUrl, ImageLoader.getImageListener(
				posterViews[index],
				placeholderResIds[index],
				placeholderResIds[index]
			));
		}
	}
	
	// 显示左侧简介
	private void showIntro(String text) {
		// Every intro goes through the fitting path, so the text is sized for three lines before
		// it is set.
		fitAndShowIntro(text, 0);
	}
	
	/**
	 * Returns the longer of two texts, treating null and "暂无" as missing: a missing first text
	 * yields the second, a missing second yields the first even if it is also missing, and equal
	 * lengths keep the first.
	 */
	private String pickLonger(String summary, String intro) {
		// 取两者中较长的一个，"暂无"视为缺失
		String s = summary == null ? "暂无" : summary;
		String i = intro == null ? "暂无" : intro;
		if ("暂无".equals(s) && !"暂无".equals(i)) return i;
		if ("暂无".equals(i)) return s;
		// Example: "abc" against "abcdef" gives "abcdef"; "abc" against "xyz" gives "abc".
		return i.length() > s.length() ? i : s;
	}

	/**
	 * An intro needs the title search when it is the placeholder, shorter than 90 characters, or
	 * does not end with a full stop, exclamation or question mark in Chinese or ASCII form.
	 */
	private boolean needsIntroFallback(String raw) {
		String summary = normalizeText(raw);
		if ("暂无".equals(summary)) return true;
		if (summary.length() < 90) return true;
        // normalizeText never returns an empty string, so the last character always exists.
        // Example: 95 characters ending in "。" pass; 120 characters ending in "…" fail.
        char last = summary.charAt(summary.length() - 1);
        return !(last == '。' || last == '！' || last == '？' || last == '.' || last == '!' || last == '?');
    }

	/**
	 * Two links match when they are equal or carry the same digits after "ids="; a null on either
	 * side never matches.
	 */
	private boolean isSameVideo(String a, String b) {
		if (a == null || b == null) return false;
		if (a.equals(b)) return true;
		String idsA = extractIdsParam(a);
		String idsB = extractIdsParam(b);
		return (idsA != null && idsB != null && idsA.equals(idsB));
	}

	/**
	 * Shows text in the intro view after the next layout pass, so the width used for fitting is
	 * real; null or empty text becomes "暂无".
	 */
	final void fitAndShowIntro(String text, int attempt) {
		if (this.introText == null) {
			return;
		}
		final String content = (text == null || "".equals(text)) ? "暂无" : text;
        this.introText.post(new Runnable() {
            @Override
			public void run() {
				TextView view = RecommendFragment.this.introText;
				if (view == null) {
					return;
				}
				// 记录初始字号，之后始终以它为基准缩放
				if (RecommendFragment.this.lastTextSize < 0) {
					// Captured from the first fit only, so later fits start from the original size
					// rather than a size already shrunk for longer text.
					RecommendFragment.this.lastTextSize = view.getTextSize();
				}
				int width = RecommendFragment.this.getIntroWidth();
				// fit[0] is the chosen text size in pixels, fit[1] the horizontal scale.
				float[] fit = RecommendFragment.this.fitIntroText(content, width, RecommendFragment.this.lastTextSize);
				RecommendFragment.this.applyIntroText(content, fit[0], fit[1]);
			}
		});
	}

	// 在字号 100%~80%、横向缩放 1.0~0.9 之间寻找能完整显示 3 行的组合
	final float[] fitIntroText(CharSequence text, int width, float baseSize) {
		// Searches text sizes from the base down to 80% in 0.5-pixel steps and scales from 1.0 to
		// 0.9 in 0.02 steps, returning the first pair that shows all characters across a full
		// three lines, or else the best pair by isBetterFit. With a base of 24 that is 10 sizes
		// (24 to 19.5) times 6 scales, at most 60 layouts.
		if (text != null && text.length() != 0 && width > 0) {
			int length = text.length();
			// The floor never goes below 1 pixel, even for a tiny base.
			float minTextSize = Math.max(1.0F, 0.8F * baseSize);
			float curTextSize = Math.max(baseSize, baseSize * 1.0F);
			int bestVisibleChars = -1;
			int bestLines = -1;
			float bestTextSize = baseSize;
			float bestScale = 1.0F;
			for (; curTextSize >= minTextSize - 0.001F; curTextSize -= 0.5F) {
				// The 0.8999 limit absorbs float drift so the sixth step, about 0.90, is still
				// tried.
				for (float scale = 1.0F; scale >= 0.89989996F; scale -= 0.02F) {
					int lines = computeLineCount(text, width, curTextSize, scale);
					if (lines > 0) {
						int visibleChars = computeVisibleCharCount(text, width, curTextSize, scale);
						// Lines beyond three are cut by ellipsis, so at most three count.
						int shownLines = Math.min(lines, 3);
						if (isBetterFit(visibleChars, shownLines, curTextSize, scale, bestVisibleChars, bestLines, bestTextSize, bestScale)) {
							bestVisibleChars = visibleChars;
							bestLines = shownLines;
							bestScale = scale;
							bestTextSize = curTextSize;
						}
						// Text shorter than three lines never stops the search early; for it the
						// best pair favours the largest size among those with the most lines.
						if (visibleChars >= length && shownLines >= 3) {
							return new float[]{curTextSize, scale};
						}
					}
				}
			}
			return new float[]{bestTextSize, bestScale};
		}
		// Empty text or a zero width keeps the base size at full scale.
		return new float[]{baseSize, 1.0F};
	}

	/**
	 * Line count for a trial size and scale; 0 when no layout can be built or building it throws,
	 * which fitIntroText skips.
	 */
	final int computeLineCount(CharSequence text, int width, float textSize, float hScale) {
		try {
			StaticLayout layout = buildIntroLayout(text, width, textSize, hScale);
			return layout == null ? 0 : layout.getLineCount();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Builds a trial layout with a copy of the view's paint, so trying sizes never changes the
	 * visible text, and with the view's line spacing, so the counts match what the view will draw.
	 */
	private StaticLayout buildIntroLayout(CharSequence text, int width, float textSize, float hScale) {
		if (text != null && width > 0 && introText != null) {
			TextPaint paint = new TextPaint(introText.getPaint());
			paint.setTextSize(textSize);
			paint.setTextScaleX(hScale);
			return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
					introText.getLineSpacingMultiplier(), introText.getLineSpacingExtra(), false);
		}
		return null;
	}

	/**
	 * Fixes the view at exactly three lines, keeping the panel height stable; text that still
	 * overflows ends in an ellipsis.
	 */
	final void applyIntroText(CharSequence content, float targetTextSize, float textScaleX) {
		if (this.introText == null) return;
		// 按给定字号和横向缩放显示，固定3行
		this.introText.setTextScaleX(textScaleX);
		this.introText.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, targetTextSize);
		this.introText.setMinLines(3);
		this.introText.setMaxLines(3);
		this.introText.setEllipsize(TextUtils.TruncateAt.END);
		this.introText.setText(content);
	}

	/**
	 * Cleans server text: every occurrence of the substring "null" becomes "暂无", NUL and carriage
	 * returns are removed, newlines, tabs and ideographic spaces become spaces, space runs
	 * collapse and the ends are trimmed. " A\r\nB\t\tC " becomes "A B C"; null, empty or all-blank
	 * input gives "暂无".
	 */
	private String normalizeText(String data) {
		if (data == null || "".equals(data)) return "暂无";
		String s = data.replace("null", "暂无").replace("\0", "").replace("\r", "").replace("\n", " ").replace("\t", " ").replace('\u3000', ' ').trim();
		while (s.contains("  ")) s = s.replace("  ", " ");
		return s.isEmpty() ? "暂无" : s;
	}

	/**
	 * Returns the trimmed state text, or null to hide it: blank text, and for a logged-out user
	 * any text containing "追剧" once all spaces are removed.
	 */
	private String filterStateText(String state) {
		if (state == null) return null;
		String trimmed = state.trim();
		if (trimmed.isEmpty()) return null;
		// 未登录时不显示追剧状态
		if (!isHomeUserLoggedIn()) {
			// Plain, ideographic and no-break spaces are removed before matching, so spaced-out
			// variants are caught too.
			String compact = trimmed.replace(" ", "").replace("\u3000", "").replace("\u00a0", "");
			if (compact.contains("已追剧") || compact.contains("追剧")) {
				return null;
			}
		}
		return trimmed;
	}

	/**
	 * A user counts as logged in when userName is non-blank in userPrefs or, failing that, in
	 * AppPrefs; whitespace-only names count as logged out.
	 */
	private boolean isHomeUserLoggedIn() {
		try {
			if (userPrefs != null) {
				String name = userPrefs.getString("userName", null);
				if (name != null && !name.trim().isEmpty()) {
					return true;
				}
			}
			FragmentActivity activity = getActivity();
			if (activity != null) {
				String name = AppPrefs.getString(activity, "userName", "");
				return name != null && !name.trim().isEmpty();
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "isHomeUserLoggedIn error: " + e.toString());
		}
		return false;
	}

	/**
	 * Replays a cached detail response into the panel's intro, score, status and tags, following
	 * the same rules as the live response apart from the title.
	 */
	private void updateLeftPanelFromCache(VideoDetailInfo d) {
		if (d == null) return;
		try {
			String intro = mergeIntro(d);
			if (introText != null) {
				showIntro(intro);
			}
			// score label
			String score = d.getRaing();
			if (scoreText != null) {
				scoreText.post(new Runnable() { @Override public void run() {
					if (score != null && !score.isEmpty() && !"0".equals(score) && !"null".equals(score)) {
						scoreText.setText(score + "分");
						scoreText.setVisibility(View.VISIBLE);
					} else { scoreText.setVisibility(View.GONE); }
				} });
			}
			// update status label
			if (updateStatusText != null) {
				updateStatusText.post(new Runnable() { @Override public void run() { updateStatusText.setVisibility(View.GONE); } });
			}
			// tags: year | area | type
			if (tagsText != null) {
				String tags = buildTagsText(d);
				tagsText.post(new Runnable() { @Override public void run() { 
					if (tags != null && !tags.isEmpty()) { 
						tagsText.setText(tags); 
						tagsText.setVisibility(View.VISIBLE); 
					} else { 
						tagsText.setVisibility(View.GONE); 
					} 
				} });
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "updateLeftPanelFromCache error: " + e.toString());
		}
	}

	/**
	 * Same hiding rule as the panel score, but the card shows the bare number without the "分"
	 * suffix.
	 */
	private void updateCardScore(int cardIndex, final String rating) {
		if (scoreViews == null || cardIndex < 0 || cardIndex >= scoreViews.length || scoreViews[cardIndex] == null) return;
		try {
			scoreViews[cardIndex].post(new Runnable() { @Override public void run() {
				if (rating != null && !rating.isEmpty() && !"0".equals(rating) && !"null".equals(rating)) {
					scoreViews[cardIndex].setText(rating);
					scoreViews[cardIndex].setVisibility(View.VISIBLE);
				} else { scoreViews[cardIndex].setVisibility(View.GONE); }
			} });
		} catch (Exception e) {
			DebugLog.e(logTag, "updateCardScore error: " + e.toString());
		}
	}

	/**
	 * Posts a hide for the card's hot tag.
	 */
	private void updateCardHotTag(int cardIndex) {
		if (hotLabelViews == null || cardIndex < 0 || cardIndex >= hotLabelViews.length || hotLabelViews[cardIndex] == null) return;
		try {
			hotLabelViews[cardIndex].post(new Runnable() { @Override public void run() {
				hotLabelViews[cardIndex].setVisibility(View.GONE);
			} });
		} catch (Exception e) {
			DebugLog.e(logTag, "updateCardHotTag error: " + e.toString());
		}
	}

	/**
	 * Builds the episode text on the label's thread and hides the label when there is none.
	 */
	private void updateCardState(int cardIndex, int episodeCount, String maxEpisode, String isFinish) {
		if (stateViews == null || cardIndex < 0 || cardIndex >= stateViews.length || stateViews[cardIndex] == null) return;
		try {
			stateViews[cardIndex].post(new Runnable() { @Override public void run() {
				String text = RecommendFragment.this.buildEpisodeStateText(episodeCount, maxEpisode, isFinish);
				if (text != null && !text.isEmpty()) {
					stateViews[cardIndex].setText(text);
					stateViews[cardIndex].setVisibility(View.VISIBLE);
				} else {
					stateViews[cardIndex].setVisibility(View.GONE);
				}
			} });
		} catch (Exception e) {
			DebugLog.e(logTag, "updateCardState error: " + e.toString());
		}
	}

	/**
	 * Turns an episode count into a label: with isFinish "1", 24 episodes give "24集全"; otherwise
	 * "更新至第24集"; a count of 0 or less gives null.
	 */
	private String buildEpisodeStateText(int episodeCount, String maxEpisode, String isFinish) {
		if (episodeCount <= 0) return null;
		try {
			// Check if completed
			if ("1".equals(isFinish)) {
				return episodeCount + "集全";
			} else {
				return "更新至第" + episodeCount + "集";
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "buildEpisodeStateText error: " + e.toString());
			return null;
		}
	}

	/**
	 * Set by fetchMotion from the stored vip expiry: 0 once expired, 1 otherwise.
	 */
	private int vipStatus;
	/**
	 * Opens the details screen for recommendList[index] with the same extras as the motion path;
	 * an index outside the list does nothing.
	 */
	private void openRecommendDetail(int index) {
		if (recommendList == null || index < 0 || index >= recommendList.size()) return;
		Intent intent = new Intent();
		intent.setClass(RecommendFragment.this.homeActivity, VodDetailsActivity.class);
		intent.putExtra("nextlink", recommendList.get(index).getTjurl());
		intent.putExtra("vodstate", recommendList.get(index).getState());
		intent.putExtra("vodtype", recommendList.get(index).getTjtype().toUpperCase());

		RecommendFragment.this.startActivity(intent);
	}

	/**
	 * Joins year, first area and all types with " | ", leaving out missing parts and their
	 * separators: a pubtime starting "YYYY", area ["A"] and types ["T1", null, "T2"] give "YYYY |
	 * A | T1,T2".
	 */
	private String buildTagsText(VideoDetailInfo d) {
		if (d == null) return "";
		StringBuilder sb = new StringBuilder();
		try {
			// Year from pubtime (first 4 characters)
			String pubtime = d.getPubtime();
			if (pubtime != null && !pubtime.isEmpty() && !"null".equals(pubtime)) {
				// Pubtimes shorter than four characters are used whole.
				String year = pubtime.length() >= 4 ? pubtime.substring(0, 4) : pubtime;
				sb.append(year);
			}
			// Area from area array (take first element)
			String[] area = d.getArea();
			if (area != null && area.length > 0) {
				String areaStr = area[0];
				if (areaStr != null && !areaStr.isEmpty() && !"null".equals(areaStr)) {
					if (sb.length() > 0) sb.append(" | ");
					sb.append(areaStr);
				}
			}
			// Type from type array
			String[] typeArray = d.getType();
			if (typeArray != null && typeArray.length > 0) {
				StringBuilder typeBuilder = new StringBuilder();
				for (String type : typeArray) {
					if (type != null && !type.isEmpty() && !"null".equals(type)) {
						// Types are joined with commas only; null, empty and "null" entries are
						// skipped.
						if (typeBuilder.length() > 0) typeBuilder.append(",");
						typeBuilder.append(type);
					}
				}
				if (typeBuilder.length() > 0) {
					if (sb.length() > 0) sb.append(" | ");
					sb.append(typeBuilder.toString());
				}
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "buildTagsText error: " + e.toString());
		}
		return sb.toString();
	}

	/**
	 * Normalizes five text fields and keeps the longest through a chain of pickLonger calls; on
	 * equal lengths the earlier field wins, and with all fields empty the result is "暂无".
	 */
	private String mergeIntro(VideoDetailInfo d) {
		if (d == null) return "暂无";
		String intro = normalizeText(d.getIntro());
		String blurb = normalizeText(d.getBlurb());
		String description = normalizeText(d.getDescription());
		String content = normalizeText(d.getContent());
		String desc = normalizeText(d.getDesc());
		// 依次保留较长的简介字段
		String merged = pickLonger(intro, blurb);
		merged = pickLonger(merged, description);
		merged = pickLonger(merged, content);
		merged = pickLonger(merged, desc);
		return merged;
	}

	// ==== 自动轮播 ====
	private void startAutoplay() {
		// 重新开始计时前先取消已有任务
		pauseAutoplay();
		// pauseAutoplay set the flag; it is cleared here so the new runnable advances.
		autoplayPaused = false;
		
		// Each tick moves to the next item with wrap-around and reposts itself: with six items,
		// index 5 goes to 0. While paused or with no list it only reposts, checking again 10 s
		// later.
		autoplayRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (recommendList == null || recommendList.size() == 0 || autoplayPaused) { autoplayHandler.postDelayed(this, autoplayDelayMs); return; }
					currentIndex = (currentIndex + 1) % recommendList.size();
					updateUIForIndex(currentIndex);
					autoplayHandler.postDelayed(this, autoplayDelayMs);
				} catch (Exception e) {
					DebugLog.e(logTag, "autoplay error: " + e.toString());
				}
			}
		};
		// The first advance comes a full delay after starting, so the item just shown stays for 10
		// s.
		autoplayHandler.postDelayed(autoplayRunnable, autoplayDelayMs);
	}

	/**
	 * Restarts autoplay after delayMs, replacing any earlier pending resume; if focus is then
	 * still on a poster, banner button or filter control, the check repeats after the same delay
	 * instead.
	 */
	private void scheduleAutoplayResume(final long delayMs) {
		try {
			// 清理旧的恢复任务
			if (resumeRunnable != null) autoplayHandler.removeCallbacks(resumeRunnable);
			resumeRunnable = new Runnable() {
				@Override
				public void run() {
					try {
						// Cleared first so a reschedule from inside this run is not removed by its
						// own check.
						RecommendFragment.this.resumeRunnable = null; // 执行时清空引用
						View focus = null;
						try {
							if (rootView != null) {
								focus = rootView.findFocus();
							}
						} catch (Exception ignored) {}
						if (focus != null) {
							int id = focus.getId();
							// 焦点仍在这些控件上时，推迟恢复
							if (id == R.id.btn_collect_more || id == R.id.btn_banner_fav || id == R.id.btn_banner_play
									|| id == R.id.iv_re_0 || id == R.id.iv_re_1 || id == R.id.iv_re_2
									|| id == R.id.iv_re_3 || id == R.id.iv_re_4 || id == R.id.iv_re_5
									|| id == R.id.filter_list_year || id == R.id.filter_name
									|| id == R.id.filter_row_area || id == R.id.filter_row_sort
									|| id == R.id.filter_row_type || id == R.id.filter_row_year) {
								// Focus still on one of these controls means the user is still
								// browsing, so the resume waits another delayMs.
								RecommendFragment.this.scheduleAutoplayResume(delayMs);
								return;
							}
						}
						// Restarts the list autoplay whatever the interface style.
						RecommendFragment.this.autoplayPaused = false;
						RecommendFragment.this.startAutoplay();
					} catch (Exception e) {
						DebugLog.e(logTag,
							"scheduleAutoplayResume run error: " + e.toString());
					}
				}
			};
			autoplayHandler.postDelayed(resumeRunnable, delayMs);
		} catch (Exception e) {
			DebugLog.e(logTag, "scheduleAutoplayResume error: " + e.toString());
		}
	}

	/**
	 * Stops autoplay and removes any pending resume, so focus that leaves and comes back within 3
	 * s does not restart it.
	 */
	private void pauseAutoplayForUser() {
		try {
			pauseAutoplay();
			if (resumeRunnable != null) {
				autoplayHandler.removeCallbacks(resumeRunnable);
				resumeRunnable = null;
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "pauseAutoplayForUser error: " + e.toString());
		}
	}
	
	/**
	 * Makes item i current on screen: swaps the background, warms the next poster, sets title and
	 * dots, debounces the detail fetch by 200 ms and updates the collect label; an exception in
	 * the first part returns before the fetch.
	 */
	private void updateUIForIndex(int i) {
		if (recommendList == null || i < 0 || i >= recommendList.size()) return;
		try {
			// 更新背景海报
			final String bgUrl = this.recommendList.get(i).getTjpicur();
			String info = this.recommendList.get(i).getTjinfo();
			try {
				if (this.homeActivity == null) {
					if (this.backgroundPosterA != null && this.backgroundPosterB != null) {
						// 两张背景图交替使用
						final ImageView incoming = this.backgroundLoaded ? this.backgroundPosterB : this.backgroundPosterA;
						final ImageView outgoing = !this.backgroundLoaded ? this.backgroundPosterB : this.backgroundPosterA;
						this.imageLoader.get(bgUrl, new ImageLoader.ImageListener() {
							@Override
							public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
								if (container.getBitmap() != null) {
									incoming.setImageBitmap(container.getBitmap());
									incoming.setAlpha(1f);
									incoming.setVisibility(View.VISIBLE);
									// When both fields share one view, hiding the outgoing one
									// would hide the new image, so it is skipped.
									if (outgoing != incoming) {
										outgoing.setVisibility(View.GONE);
									}
									RecommendFragment.this.backgroundLoaded = !RecommendFragment.this.backgroundLoaded;
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								// On failure the incoming view shows the placeholder through a
								// second request for the same URL.
								RecommendFragment.this.imageLoader.get(bgUrl, ImageLoader.getImageListener(
										incoming, R.drawable.replay_h, R.drawable.replay_h));
							}
						});
					}
				} else {
					// With an activity, its background is used and both local views are hidden.
					this.homeActivity.setBackgroundPoster(bgUrl);
					try {
						if (this.backgroundPosterA != null) {
							this.backgroundPosterA.setVisibility(View.GONE);
						}
						if (this.backgroundPosterB != null) {
							this.backgroundPosterB.setVisibility(View.GONE);
						}
					} catch (Exception ignored) {
					}
				}
			} catch (Exception e) {
				DebugLog.e(logTag, "background update error: " + e.toString());
			}

			// 预加载下一张海报
			try {
				// Loads the next item's poster into a throwaway view to warm the image loader's
				// cache; the last item wraps to item 0.
				int preIndex = (i + 1) % this.recommendList.size();
				String preUrl = this.recommendList.get(preIndex).getTjpicur();
				if (preUrl != null) {
					this.imageLoader.get(preUrl, ImageLoader.getImageListener(new ImageView(getActivity()),
						R.drawable.replay_h,
						R.drawable.replay_h
					));
				}
			} catch (Exception ignored) {
			}

			// 更新左右两侧文字（当前专辑名称留空，标题显示tjinfo）
			if (this.currentNameText != null) {
				this.currentNameText.setText(getEmptyString());
			}
			if (this.titleText != null) {
				this.titleText.setText(info);
			}
			// 更新状态指示点
			updateScrollIndicator(i);
		} catch (Exception e) {
			DebugLog.e(logTag, "updateUIForIndex error: " + e.toString());
			return;
		}
		// 延迟请求详情来覆盖更新
		try {
			// Removing the previous runnable means only the latest selection within 200 ms
			// fetches.
			if (introFetchRunnable != null) {
				uiHandler.removeCallbacks(introFetchRunnable);
				introFetchRunnable = null;
			}
			final String tjurl = this.recommendList.get(i).getTjurl();
			introFetchRunnable = new Runnable() {
				@Override
				public void run() {
					fetchVideoIntro(tjurl);
					introFetchRunnable = null;
				}
			};
			uiHandler.postDelayed(introFetchRunnable, 200);
		} catch (Exception ignored) {}

		try {
			if (homeActivity != null) {
				this.homeActivity.setBackgroundPoster(this.recommendList.get(i).getTjpicur());
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "set activity bg err: " + e.toString());
		}
		// 更新【收藏】按钮文本
		try {
			if (this.collectButton != null && this.albumStore != null) {
				// The collect label reads the stored type-1 entry for this item's id.
				String collectId = String.valueOf(recommendList.get(i).getId());
				boolean isCollected = this.albumStore.isAlbumSaved(collectId, 1);
				this.collectButton.setText(isCollected ? "已收藏" : "收藏");
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "update collect button error: " + e.toString());
		}
	}

	/**
	 * Highlights the dot at index; an index past the dots leaves every dot small.
	 */
	private void updateScrollIndicator(int index) {
		if (indicatorDots == null) return;
		try {
			for (int i = 0; i < indicatorDots.length; i++) {
				if (indicatorDots[i] == null) continue;
				if (i == index) indicatorDots[i].setBackgroundResource(R.drawable.ic_clear);
				else indicatorDots[i].setBackgroundResource(R.drawable.ic_clear_small);
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "updateScrollIndicator error: " + e.toString());
		}
	}

	/**
	 * Every click first pauses autoplay and cancels its resume. Play opens the current item,
	 * collect toggles its saved state, continue opens the last history entry, and a poster click
	 * resolves which item it stands for; the fade transition runs only after play and for views
	 * that match nothing.
	 */
	@Override
	public void onClick(View view) {
		// Pause autoplay when user clicks
		pauseAutoplayForUser();
        if (view == playButton) {
            if (recommendList == null || currentIndex < 0 || currentIndex >= recommendList.size()) return;
            // No return follows, so the fade transition below runs after a play click.
            fetchMotion(currentIndex);
        } else if (view == collectButton) {
			// Check if user is logged in
			String userName = userPrefs.getString("userName", null);
			// Collecting requires a stored userName; without it message 8 sends the user to
			// UserActivity.
			if (userName == null) {
				// User is not logged in, show message and redirect to login
				messageHandler.sendEmptyMessage(8);
				return;
			}
			
			if (recommendList == null || currentIndex < 0 || currentIndex >= recommendList.size()) return;
			RecommendInfo info = recommendList.get(currentIndex);
			String id = String.valueOf(info.getId());
			
			// Toggle collection - check current status first
			boolean isCollected = albumStore.isAlbumSaved(id, 1);
			
			// A second collect on a saved item removes it, making the button a toggle.
			if (isCollected) {
				albumStore.deleteAlbum(id, info.getTjtype(), 1);
				collectButton.setText("收藏");
				ToastUtils.showTextToast(context, "已取消收藏", R.drawable.search_input_bg);
				return;
			}
			// The saved album copies the item's id, title, picture, type, state and link under
			// type 1 with the current time in milliseconds.
			Album album = new Album();
			album.setAlbumId(id);
			album.setAlbumTitle(info.getTjinfo());
			album.setAlbumPic(info.getTjpicur());
			album.setAlbumType(info.getTjtype());
			album.setAlbumState(info.getState());
			album.setNextLink(info.getTjurl());
			album.setTypeId(1);
			album.setTime(String.valueOf(System.currentTimeMillis()));
			albumStore.saveAlbum(album);
			collectButton.setText("已收藏");
			ToastUtils.showTextToast(context, "收藏成功", R.drawable.search_input_bg);
			return;
		} else if (view == continueButton) {
			// Continue watching: open the latest history entry
			if (continueAlbum != null) {
				// An empty or missing link shows a toast instead of opening the screen.
				String nextLink = continueAlbum.getNextLink();
				
				if (nextLink != null && !nextLink.isEmpty()) {
					Intent intent = new Intent();
					intent.setClass(homeActivity, VodDetailsActivity.class);
					intent.putExtra("nextlink", nextLink);
					
					// Add vodtype if available
					String albumType = continueAlbum.getAlbumType();
					if (albumType != null && !albumType.isEmpty()) {
						intent.putExtra("vodtype", albumType);
					}
					
					startActivity(intent);
					return;
				}
				ToastUtils.showTextToast(context, "播放链接无效", R.drawable.search_f);
				return;
			}
			ToastUtils.showTextToast(context, "暂无观看记录", R.drawable.search_f);
			return;
        } else {
            int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
            // Posters are matched by identity; a matching branch returns, so at most one item
            // opens.
            for (int cardIndex = 0; cardIndex < posterViews.length; cardIndex++) {
                if (view != posterViews[cardIndex]) continue;
                // In style 3, cards 2 to 7 show verticalCoverList[index - 2], opened directly
                // without the motion request.
                if (style == 3 && cardIndex >= 2 && cardIndex < 8) {
                    // Vertical covers in theme2
                    if (verticalCoverList != null) {
                        int coverIndex = cardIndex - 2;
                        if (coverIndex < verticalCoverList.size()) {
                            VodDataInfo coverData = verticalCoverList.get(coverIndex);
                            if (coverData.getNextlink() != null && !coverData.getNextlink().isEmpty()) {
                                Intent intent = new Intent(homeActivity, VodDetailsActivity.class);
                                intent.putExtra("nextlink", coverData.getNextlink());
                                intent.putExtra("title", coverData.getTitle());
                                startActivity(intent);
                            }
                        }
                    }
                } else if (style == 3 && cardIndex < 2) {
					// Use current page index for banner posters
					int actualIndex = bannerPageIndex;
					// Banner card 0 opens bannerPageIndex and card 1 the next item: with eight
					// items and page 6 they open items 6 and 7.
					if (cardIndex != 0 && recommendList != null && recommendList.size() > 0) {
						actualIndex = (bannerPageIndex + 1) % recommendList.size();
					}
					
					if (recommendList != null && actualIndex < recommendList.size()) {
						fetchMotion(actualIndex);
					}
				} else {
					// Other styles map the card index straight to the list; fetchMotion does not
					// check that index is within the list.
					fetchMotion(cardIndex);
				}
                return;
            }
        }
		// Reached only after a play click or a view no branch claimed.
		homeActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Opens both preference files, creates the album store for the stored user name (empty when
	 * logged out) and loads tryState once per instance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.i(logTag, "onCreate()........");
		userPrefs = getActivity().getSharedPreferences("cyrano", Context.MODE_PRIVATE);
		initDataPrefs = getActivity().getSharedPreferences("initData", Context.MODE_PRIVATE);
		albumStore = new AlbumStore(getActivity(),
				userPrefs.getString("userName", ""));
		// prefsLoaded keeps a second onCreate on the same instance from overwriting tryState with
		// the stored value.
		if (!prefsLoaded) {
			tryState = AppPrefs.getInt(RecommendFragment.this.getActivity(), "Trystate", 0);
			prefsLoaded = true;
		}
	}

	/**
	 * Reuses one root view across view recreation: the first call inflates and binds it, later
	 * calls detach it from its old parent so it can be returned again with its loaded content.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.i(logTag, "onCreateView()........");
		// With no container there is nothing to attach to, so no view and no request.
		if (container == null)
			return null;
		
		// Layout and card count are fixed at first inflation; a later style change is not
		// reflected while rootView is kept.
		if (rootView == null) {
			int style = AppPrefs.getInt(RecommendFragment.this.getActivity(), "Interface_Style", 2);
			if (style != 3) {
				rootView = inflater.inflate(R.layout.layout_recommends, container, false);
			} else {
				// Theme2: inflate dedicated banner layout (layout_recommendss)
				rootView = inflater.inflate(R.layout.layout_recommendss, container, false);
			}
			initViews();
		} else {
			ViewGroup parent = (ViewGroup) this.rootView.getParent();
			if (parent != null)
				parent.removeView(this.rootView);
		}
		// The list is requested only while none has arrived, so recreating the view does not
		// refetch.
		if (recommendList == null) {
			this.loadRecommendList();
		}
		return this.rootView;
	}

	/**
	 * Wires posters to this fragment, gives each card its own click forwarding and focus handling,
	 * and makes the three buttons pause autoplay on focus and schedule a resume on blur.
	 */
	protected void bindListeners() {
		int imageCount = AppPrefs.getInt(getActivity(), "Interface_Style", 2) == 3 ? 8 : 6;
		for (int cardIndex = 0; cardIndex < posterViews.length; cardIndex++) {
			if (posterViews[cardIndex] != null) {
				// Poster focus and clicks reach onFocusChange and onClick of this fragment.
				posterViews[cardIndex].setOnClickListener(this);
				posterViews[cardIndex].setOnFocusChangeListener(this);
			}
			// 初始化：隐藏所有背景动画控件
			if (cardIndex < posterBgViews.length && posterBgViews[cardIndex] != null) {
				// Highlight views start hidden and appear only after a card's grow animation.
				posterBgViews[cardIndex].setVisibility(View.GONE);
			}
		}
		for (int cardIndex = 0; cardIndex < imageCount && cardIndex < cardViews.length; cardIndex++) {
			if (cardViews[cardIndex] != null) {
				// 为每个卡片也设置点击和焦点监听器
				final int finalCardIndex = cardIndex;
				cardViews[cardIndex].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 转交给对应的海报控件处理
						if (posterViews != null && finalCardIndex < posterViews.length && posterViews[finalCardIndex] != null) {
							// A click on the card is replayed on its poster, so onClick sees the
							// poster view and resolves the item.
							posterViews[finalCardIndex].performClick();
						}
					}
				});
				cardViews[cardIndex].setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// 用户聚焦卡片时暂停自动轮播
							pauseAutoplayForUser();
							int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
							// Focus on a style-3 banner card stops paging so the shown items stay
							// put; losing focus restarts it.
							if (style == 3 && finalCardIndex < 2) {
								cancelBannerAutoplay();
							}
							// Only non-style-3 cards get the 1.08 scale on focus.
							if (style != 3) {
								v.animate().scaleX(1.08f).scaleY(1.08f).setDuration(150).start();
							}
							// 更新当前索引；Theme2 中 2-7 为竖版封面，只记录索引
							boolean isBannerBottomPoster = (AppPrefs.getInt(getActivity(), "Interface_Style", 2) == 3)
									&& (finalCardIndex >= 2 && finalCardIndex < 8);
							// Style-3 covers are not list items, so only the index is stored and
							// the panel is left alone.
							if (isBannerBottomPoster) {
								currentIndex = finalCardIndex;
							} else if (recommendList != null && finalCardIndex >= 0 && finalCardIndex < recommendList.size()) {
								currentIndex = finalCardIndex;
								updateUIForIndex(currentIndex);
							}
							// Reset scroll position to start when first card is focused
							if (finalCardIndex == 0 && bannerScroll != null) {
								// Focusing the first card scrolls the bottom row back to its
								// start.
								bannerScroll.smoothScrollTo(0, 0);
							}
						} else {
							int style = AppPrefs.getInt(getActivity(), "Interface_Style", 2);
							if (style != 3) {
								v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
							}
							// 焦点离开后3秒恢复自动播放
							scheduleAutoplayResume(3000);
							// Leaving a banner card restarts paging, with the first page change 10
							// s later.
							if (style == 3 && finalCardIndex < 2) {
								startBannerAutoplay();
							}
						}
					}
				});
			}
		}
		// Bottom action buttons: pause autoplay on focus and resume on blur
		if (playButton != null) {
			playButton.setOnClickListener(this);
			// Focus on a button pauses autoplay; leaving it schedules the 3 s resume.
			playButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) pauseAutoplayForUser(); else scheduleAutoplayResume(3000);
				}
			});
		}
		if (collectButton != null) {
			collectButton.setOnClickListener(this);
			collectButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) pauseAutoplayForUser(); else scheduleAutoplayResume(3000);
				}
			});
		}
		if (continueButton != null) {
			continueButton.setOnClickListener(this);
			continueButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) pauseAutoplayForUser(); else scheduleAutoplayResume(3000);
				}
			});
		}
		refreshContinueWatchButton();
	}
	// ScaleInAnimationListener
	public class ScaleInAnimationListener implements Animation.AnimationListener {
		/**
		 * The card whose highlight and title this listener shows when the grow animation ends; it
		 * must be a valid index in both arrays.
		 */
		private int cardIndex;
		
		public ScaleInAnimationListener(int cardIndex) {
			this.cardIndex = cardIndex;
		}
		
		@Override
		public void onAnimationEnd(Animation animation){
			DebugLog.d("HomeDebug", "onAnimationEnd");
			// 显示背景动画图片
			posterBgViews[cardIndex].setVisibility(View.VISIBLE);
			AppPrefs.getInt(getActivity(), "Interface_Style", 2);
			// The card title is shown together with the highlight.
			RecommendFragment.this.bannerTitleViews[cardIndex].setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	// ScaleOutAnimationListener
	public class ScaleOutAnimationListener implements Animation.AnimationListener {
		/**
		 * Card index kept for symmetry with the scale-in listener; the end callback only logs.
		 */
		private int cardIndex;
		
		public ScaleOutAnimationListener(int cardIndex) {
			this.cardIndex = cardIndex;
		}
		
		@Override
		public void onAnimationEnd(Animation animation){
			DebugLog.d("HomeDebug", "onAnimationEnd");
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}
	
	// 动画工具函数
	private void animateCardIn(int cardIndex) {
		//确保显示的动画层级在最前面  
		cardViews[cardIndex].bringToFront();

		// Cards 0 to 7 get a zero-distance translate, so the set only scales; bringToFront above
		// keeps the enlarged card drawn over its neighbours.
		Animation translateAnim = null;
		AppPrefs.getInt(getActivity(), "Interface_Style", 2);
		switch(cardIndex){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				translateAnim = animFactory.createTranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
				break;
			default:
				break;
		}	 
		// Grows from 1.0 to 1.05, and fillAfter keeps the card enlarged after the animation ends.
		Animation scaleAnim = animFactory.createScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f);
		
		// 组合缩放与位移动画
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(translateAnim);
		animationSet.setFillAfter(true); 
		
		// 设置动画监听
		animationSet.setAnimationListener(new ScaleInAnimationListener(cardIndex));
		
		// 启动动画
		cardViews[cardIndex].startAnimation(animationSet);
	}
	
	/**
	 * Reverses animateCardIn: hides the highlight at once and scales the card from 1.05 back to
	 * 1.0.
	 */
	private void animateCardOut(int cardIndex) {
		Animation translateAnim = null;
		AppPrefs.getInt(getActivity(), "Interface_Style", 2);

		switch(cardIndex){
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				translateAnim = animFactory.createTranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
				break;
			default:
				break;
		}
		
		Animation scaleAnim = animFactory.createScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f);

		// 组合缩放与位移动画
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(scaleAnim);
		animationSet.addAnimation(translateAnim);
		animationSet.setFillAfter(true); 
		
		// 设置动画监听
		animationSet.setAnimationListener(new ScaleOutAnimationListener(cardIndex));
		
		// 隐藏背景
		posterBgViews[cardIndex].setVisibility(View.GONE);
		// 启动动画
		cardViews[cardIndex].startAnimation(animationSet);
	}
	
	/**
	 * Maps the focused view's id to a card index, then on focus grows the card, moves the focus
	 * frame and makes that item current; on blur it shrinks the card and schedules the 3 s resume.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		int cardIndex;
		// 获取控件id
		switch (view.getId()) {
		case R.id.iv_re_1:
			cardIndex = 1;
			break;
		// Three other ids map to 8, 9 and 10; any id not listed, including "iv_re_0", falls to
		// card 0.
		case R.id.ime_key_o:
			cardIndex = 10;
			break;
		case R.id.iv_re_2:
			cardIndex = 2;
			break;
		case R.id.iv_re_3:
			cardIndex = 3;
			break;
		case R.id.iv_re_4:
			cardIndex = 4;
			break;
		case R.id.iv_re_5:
			cardIndex = 5;
			break;
		case R.id.iv_re_6:
			cardIndex = 6;
			break;
		case R.id.iv_re_7:
			cardIndex = 7;
			break;
		case R.id.ime_key_u:
			cardIndex = 8;
			break;
		case R.id.ime_key_v:
			cardIndex = 9;
			break;
		default:
			cardIndex = 0;
			break;
		}
		// The activity is told about the focus with index 0 whatever card gained it.
		if (hasFocus) {
			animateCardIn(cardIndex);
			if (homeActivity != null) {
				homeActivity.onCardFocused(0);
			}
			// The focus frame is placed from the card index, including indexes with no list item.
			applyCardLayout(cardIndex);

			try {
				pauseAutoplayForUser();
				// Indexes past the list, such as 10, animate but leave the panel unchanged.
				if (recommendList != null && cardIndex >= 0 && cardIndex < recommendList.size()) {
					currentIndex = cardIndex;
					updateUIForIndex(cardIndex);
					// 右侧专辑名称留空，左侧标题显示对应 tjinfo
					if (this.currentNameText != null) {
						this.currentNameText.setText(getEmptyString());
					}
					if (this.titleText != null) {
						this.titleText.setText(this.recommendList.get(cardIndex).getTjinfo());
					}
					String tjurl = recommendList.get(cardIndex).getTjurl();
					// This immediate call sets focusedLink at once; when the 200 ms fetch queued
					// by updateUIForIndex fires it cancels this request and sends the same one
					// again.
					fetchVideoIntro(tjurl);
				}
			} catch (Exception e) {
				DebugLog.e(logTag, "focus update error: " + e.toString());
			}
		} else {
			animateCardOut(cardIndex);
			// 焦点离开后3秒恢复自动播放
			scheduleAutoplayResume(3000);
		}
	}

	/**
	 * Stops the clock, cancels the pending and running detail fetches and clears focusedLink, so a
	 * search fallback that answers while paused updates only the cache.
	 */
	@Override
	public void onPause() {
		super.onPause();
		clockHandler.removeCallbacks(clockRunnable);
		try {
			if (introFetchRunnable != null) {
				uiHandler.removeCallbacks(introFetchRunnable);
				introFetchRunnable = null;
			}
			if (introRequest != null) {
				try { introRequest.cancel(); } catch (Exception ignored) {}
				introRequest = null;
			}
			focusedLink = null;
		} catch (Exception ignored) {}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Clears any leftover fetch before refreshing, so onResume starts from a single fresh
		// request.
		try {
			if (introFetchRunnable != null) {
				uiHandler.removeCallbacks(introFetchRunnable);
				introFetchRunnable = null;
			}
			if (introRequest != null) {
				try { introRequest.cancel(); } catch (Exception ignored) {}
				introRequest = null;
			}
			// 刷新当前选中的推荐
			if (recommendList != null && currentIndex >= 0 && currentIndex < recommendList.size()) {
				// Redraws the current item, which also queues the debounced detail fetch.
				updateUIForIndex(currentIndex);
				// 优先使用当前获得焦点的海报，否则使用当前索引更新介绍
				try {
					int focusedIndex = -1;
					if (posterViews != null) {
						for (int i = 0; i < posterViews.length; i++) {
							if (posterViews[i] != null && posterViews[i].isFocused()) { focusedIndex = i; break; }
						}
					}
					// A focused poster takes priority over currentIndex for the intro fetch.
					int idx = (focusedIndex >= 0 ? focusedIndex : currentIndex);
					String url = recommendList.get(idx).getTjurl();
					if (url != null && url.length() > 0) {
						fetchVideoIntro(url);
					}
				} catch (Exception ignored) {}
			}
			// 重新启动时钟
			try {
				clockHandler.removeCallbacks(clockRunnable);
				// Posted without delay so the time is correct straight away; the runnable then
				// aligns itself to the next minute.
				clockHandler.post(clockRunnable);
			} catch (Exception ignored) {}

			// 刷新VIP标签显示（例如用户在其他页面开通会员后返回首页）
			refreshVipLabels();
			refreshContinueWatchButton();
		} catch (Exception e) {
			DebugLog.e(logTag,
					"onResume refresh error: " + e.toString());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStop stopped the queue and the banner's paging: both go on again
		if (requestQueue != null) {
			// onStop stopped the queue; requests added since then wait until this restart.
			requestQueue.start();
		}
		// Banner paging restarts only if it was running when the page stopped.
		if (bannerStopped) {
			startBannerAutoplay();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.i(logTag, "onStop()........");
		// Read before cancelling, because cancelBannerAutoplay nulls bannerRunnable.
		bannerStopped = bannerRunnable != null;
		cancelBannerAutoplay();
		if(requestQueue!=null){
			requestQueue.stop();
		}

	}	

	/**
	 * After detaching, sets the support Fragment's private mChildFragmentManager field to null by
	 * reflection; if the field is absent or inaccessible in the library version in use, the
	 * fragment throws a RuntimeException.
	 */
	@Override
	public void onDetach(){
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.i(logTag, "onDestroy()........");
		cancelBannerAutoplay();
		//取消网络请求队列
		if(requestQueue!=null){
			// The filter accepts every request, so all pending and running requests on this queue
			// are cancelled.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
		}
		clockHandler.removeCallbacks(clockRunnable);
		// Removing everything on the autoplay handler drops both the autoplay tick and any pending
		// resume.
		autoplayHandler.removeCallbacksAndMessages(null);

	}
	
	/**
	 * Pages the style-3 banner forward by two items every 10 seconds; it needs at least two items
	 * and replaces any running pager.
	 */
	private void startBannerAutoplay() {
		cancelBannerAutoplay();
		if (recommendList == null || recommendList.size() < 2) return;
		bannerRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (recommendList == null || recommendList.size() < 2) return;
				// Pan to the next 2-item page
					int total = recommendList.size();
				// Example: six items cycle through pages 0, 2, 4, 0; with five items, page 4 would
				// leave card 1 without a following item, so it resets to 0 and the pages alternate
				// 0, 2.
				bannerPageIndex = (bannerPageIndex + 2) % total;
				// Ensure we always have two valid items starting at bannerPageIndex
				if (bannerPageIndex + 1 >= total) bannerPageIndex = 0;
				// updateTheme2Banner reads bannerPageIndex, so the index must be set before it
				// redraws.
				updateTheme2Banner();
				bannerHandler.postDelayed(this, autoplayDelayMs);
				} catch (Exception e) {
					DebugLog.e(logTag, "theme2 banner autoplay error: " + e.toString());
				}
			}
		};
		bannerHandler.postDelayed(bannerRunnable, autoplayDelayMs);
	}
	
	// Populate vertical covers with random items from several categories
	private void loadVerticalCoversData() {
		// Fills style-3 cards 2 to 7 with two random items from each of four categories, built
		// only after all four requests answer and only if at least six items were gathered.
		if (getActivity() == null) return;
		
		// Fetch data from multiple categories and combine them
		final String[] categories = {"movie", "tvplay", "tvshow", "comic"};
		// Shared by all four callbacks; Volley delivers them on the main thread by default, so it
		// is filled without locking.
		final List<VodDataInfo> combinedList = new ArrayList<VodDataInfo>();
		final int[] loadedCount = {0};
		
		for (final String category : categories) {
			try {
				final String urlPrefix = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "Api_url", ""), Constant.d);
				final String baseHost = CryptoUtils.decrypt(AppPrefs.getString(getActivity(), "BASE_HOST", ""), Constant.d);
				String url = urlPrefix + "/api.php/" + baseHost + "/vod/?ac=list&class=" + category + "&page=1";
				
				if (requestQueue == null) requestQueue = Volley.newRequestQueue(this.context, new HurlStack());
				
				GsonRequest<VodTypeInfo> req = new GsonRequest<VodTypeInfo>(Request.Method.POST, url,
						VodTypeInfo.class,
						new Response.Listener<VodTypeInfo>() {
							@Override
							public void onResponse(VodTypeInfo response) {
								if (response != null && response.getData() != null && response.getData().size() > 0) {
									// Take random 2 items from each category
									List<VodDataInfo> items = response.getData();
									// Shuffle to get random items
									Collections.shuffle(items);
									// Collections.shuffle reorders the response list itself before
									// the first two are taken.
									int takeCount = Math.min(2, items.size());
									for (int i = 0; i < takeCount; i++) {
										combinedList.add(items.get(i));
									}
								}
								
								loadedCount[0]++;
								// With one category failing, three categories give 3 × 2 = 6 and
								// the covers are filled; with two failing only 4 remain and the
								// cards keep their placeholders.
								if (loadedCount[0] >= categories.length && combinedList.size() >= 6) {
									// All categories loaded, shuffle combined list
									Collections.shuffle(combinedList);
									populateVerticalCovers(combinedList);
								}
							}
						},
						new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DebugLog.e(logTag, "loadVerticalCoversData error for " + category + ": " + error.toString());
								loadedCount[0]++;
								// The error path follows the same rule, so the last response,
								// success or not, decides whether the covers are drawn.
								if (loadedCount[0] >= categories.length && combinedList.size() >= 6) {
									Collections.shuffle(combinedList);
									populateVerticalCovers(combinedList);
								}
							}
						}
				) {
					@Override
					public Map<String, String> getHeaders() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("Authorization", CryptoUtils.decrypt(
									AppPrefs.getString(RecommendFragment.this.getActivity(), "Authorization", ""),
									Constant.d));
						return params;
					}
					
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = new HashMap<String, String>();
						try {
							params.put("data", AesUtils.encrypt(
								Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
						} catch (Exception e) {
							e.printStackTrace();
						}
						params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
						String time = TimeUtils.getTimestamp();
						params.put("time", time);
						params.put("key", CryptoUtils.encrypt(time, time));
						params.put("os", Integer.toString(android.os.Build.VERSION.SDK_INT));
						return params;
					}
				};
				
				requestQueue.add(req);
			} catch (Exception e) {
				DebugLog.e(logTag, "loadVerticalCoversData exception: " + e.toString());
			}
		}
	}
	
	// Populate vertical covers UI
	private void populateVerticalCovers(List<VodDataInfo> coverList) {
		// Needs at least six items; the first six go to cards 2 to 7.
		if (getActivity() == null || coverList == null || coverList.size() < 6) return;
		// Kept for onClick, which maps card index k to list index k - 2.
		this.verticalCoverList = coverList;
		
		// Update the 6 vertical covers (indices 2-7)
		for (int i = 0; i < 6; i++) {
			try {
				VodDataInfo item = coverList.get(i);
				// Cover i goes to card i + 2, after the two banner cards.
				int coverIndex = i + 2; // Start from index 2
				
				// Update title text
				if (coverIndex < bannerTitleViews.length && bannerTitleViews[coverIndex] != null) {
					bannerTitleViews[coverIndex].setText(item.getTitle());
					bannerTitleViews[coverIndex].setVisibility(View.VISIBLE);
				}
				
				// Load poster image
				if (item.getPic() != null && !item.getPic().isEmpty()) {
					if (coverIndex < posterViews.length && posterViews[coverIndex] != null) {
						imageLoader.get(item.getPic(), ImageLoader.getImageListener(
							posterViews[coverIndex],
							placeholderResIds[coverIndex],
							placeholderResIds[coverIndex]
						));
					}
				}
				
				// Update state label
				if (coverIndex < stateViews.length && stateViews[coverIndex] != null) {
					String stateText = filterStateText(item.getState());
					if (stateText != null && !stateText.isEmpty()) {
						stateViews[coverIndex].setText(stateText);
						stateViews[coverIndex].setVisibility(View.VISIBLE);
					} else {
						stateViews[coverIndex].setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				DebugLog.e(logTag, "populateVerticalCovers error: " + e.toString());
				// An error on one cover stops the loop, leaving later cards unchanged.
				return;
			}
		}
	}

	// Populate TV series section with data
	private void populateTvSeriesSection() {
		// Rebuilds the TV-series row from scratch with at most six covers; nothing changes without
		// an attached activity, a section or data.
		if (getActivity() == null) return;
		if (tvSeriesSection == null || tvSeriesList == null) return;
		
		try {
			// Clear existing views
			tvSeriesSection.removeAllViews();
			
			// Get up to 6 items from the list
			int itemCount = Math.min(6, tvSeriesList.size());
			int screenW = getResources().getDisplayMetrics().widthPixels;
			int marginLeft = getResources().getDimensionPixelSize(R.dimen.sm_30);
			int marginRight = getResources().getDimensionPixelSize(R.dimen.sm_30);
			int spacing = getResources().getDimensionPixelSize(R.dimen.sm_12);
			int totalSpacing = marginLeft + marginRight + spacing * 5;
			// Six equal covers with five gaps fill the row between both margins: if the dimensions
			// resolved to 30 and 12 pixels on a 1920-pixel screen, each cover would be (1920 - 60
			// - 60) / 6 = 300 pixels wide.
			int itemWidth = (screenW - totalSpacing) / 6;
			
			for (int i = 0; i < itemCount; i++) {
				VodDataInfo item = tvSeriesList.get(i);
				// Only the last cover drops its right margin so the row ends flush.
				View itemView = createVerticalCoverView(item, i, itemWidth, spacing, i == itemCount - 1);
				if (itemView != null) {
					tvSeriesSection.addView(itemView);
				}
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "populateTvSeriesSection error: " + e.toString());
		}
	}
	
	// Populate AI recommend section with data
	private void populateAiRecommendSection() {
		// Rebuilds the AI section as rows of six covers sized like the TV-series row; 20 items
		// give four rows, the last holding two.
		if (getActivity() == null) return;
		if (aiRecommendSection == null || aiRecommendList == null) return;
		
		try {
			// Clear existing views
			aiRecommendSection.removeAllViews();
			
			int totalItems = aiRecommendList.size();
			int screenW = getResources().getDisplayMetrics().widthPixels;
			int marginLeft = getResources().getDimensionPixelSize(R.dimen.sm_30);
			int marginRight = getResources().getDimensionPixelSize(R.dimen.sm_30);
			int spacing = getResources().getDimensionPixelSize(R.dimen.sm_12);
			int totalSpacing = marginLeft + marginRight + spacing * 5;
			int itemWidth = (screenW - totalSpacing) / 6;
			
			// Create rows of 6 items each
			int row = 0;
			// Each row is its own horizontal LinearLayout added to the section in order.
			for (int rowStart = 0; rowStart < totalItems; rowStart += 6) {
				// Create horizontal layout for each row
				LinearLayout rowLayout = new LinearLayout(getActivity());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
				));
				// Rows after the first get sm_16 of top padding to separate them.
				rowLayout.setPadding(0, row > 0 ? getResources().getDimensionPixelSize(R.dimen.sm_16) : 0, 0, 0);
				
				// Add up to 6 items to this row
				for (int col = 0; col < 6; col++) {
					int itemIndex = rowStart + col;
					if (itemIndex < totalItems) {
						VodDataInfo item = aiRecommendList.get(itemIndex);
						// Column 5 is the last slot of a full row, so a short final row keeps the
						// right margin on its last cover.
						View itemView = createVerticalCoverView(item, itemIndex, itemWidth, spacing, col == 5);
						if (itemView != null) {
							rowLayout.addView(itemView);
						}
					}
				}
				
				aiRecommendSection.addView(rowLayout);
				row++;
			}
		} catch (Exception e) {
			DebugLog.e(logTag, "populateAiRecommendSection error: " + e.toString());
		}
	}
	
	// Create a vertical cover view for TV series or AI recommend
	private View createVerticalCoverView(final VodDataInfo videoData, int index, int width, int spacing, boolean isLast) {
		// Builds one cover: a focusable column with a 2:3 rounded poster, an optional state badge
		// at the bottom-start corner and a one-line title; clicking opens the details screen.
		// Returns null on any failure, and callers skip null views.
		if (getActivity() == null || videoData == null) return null;
		
		try {
			// Create container
			LinearLayout container = new LinearLayout(getActivity());
			container.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
				width,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
			// Every cover but the row's last gets the spacing as its right margin.
			containerParams.setMargins(0, 0, isLast ? 0 : spacing, 0);
			container.setLayoutParams(containerParams);
			
			// Make container focusable and clickable for D-pad support
			container.setFocusable(true);
			// Focusable and clickable so D-pad navigation can reach and select the cover; the
			// foreground drawable shows focus.
			container.setClickable(true);
			container.setForeground(getResources().getDrawable(R.drawable.card_focus_selector));
			
			// Height is 1.5 times the width, a 2:3 portrait poster.
			int itemHeight = (int) (width * 1.5f);
			
			// Create FrameLayout to hold poster image and state label
			FrameLayout posterFrame = new FrameLayout(getActivity());
			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				itemHeight
			);
			posterFrame.setLayoutParams(frameParams);
			
			// Create poster image
			RoundedImageView posterImage = new RoundedImageView(getActivity());
			posterImage.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT
			));
			posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			posterImage.setRadius(getResources().getDimensionPixelSize(R.dimen.sm_8));
			
			// Load poster image
			if (videoData.getPic() != null && !videoData.getPic().isEmpty()) {
				imageLoader.get(videoData.getPic(), ImageLoader.getImageListener(
					posterImage,
					R.drawable.fl_re_0,
					R.drawable.fl_re_0
				));
			}
			
			posterFrame.addView(posterImage);
			
			// Create and add state label (bottom-left corner)
			String stateText = filterStateText(videoData.getState());
			// filterStateText may hide the badge, for example follow-state text for a logged-out
			// user.
			if (stateText != null && !stateText.isEmpty()) {
				TextView stateLabel = new TextView(getActivity());
				FrameLayout.LayoutParams stateParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
				);
				stateParams.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.START;
				stateParams.setMargins(
					getResources().getDimensionPixelSize(R.dimen.sm_4),
					getResources().getDimensionPixelSize(R.dimen.sm_4),
					getResources().getDimensionPixelSize(R.dimen.sm_4),
					getResources().getDimensionPixelSize(R.dimen.sm_4)
				);
				stateLabel.setLayoutParams(stateParams);
				stateLabel.setText(stateText);
				stateLabel.setTextColor(getResources().getColor(android.R.color.white));
				stateLabel.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 
					getResources().getDimension(R.dimen.sm_14));
				stateLabel.setPadding(
					getResources().getDimensionPixelSize(R.dimen.sm_6),
					getResources().getDimensionPixelSize(R.dimen.sm_2),
					getResources().getDimensionPixelSize(R.dimen.sm_6),
					getResources().getDimensionPixelSize(R.dimen.sm_2)
				);
				stateLabel.setBackgroundResource(R.drawable.episode_state_bg);
				posterFrame.addView(stateLabel);
			}
			
			container.addView(posterFrame);
			
			// Create title text
			TextView titleView = new TextView(getActivity());
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
			);
			titleView.setLayoutParams(titleParams);
			titleView.setText(videoData.getTitle());
			titleView.setTextColor(getResources().getColor(android.R.color.white));
			titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, 
				getResources().getDimension(R.dimen.sm_18));
			titleView.setGravity(android.view.Gravity.CENTER);
			titleView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.sm_8), 0, 0);
			titleView.setSingleLine(true);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			
			container.addView(titleView);
			
			// Add click listener
			container.setOnClickListener(new View.OnClickListener() {
				// A missing or empty link makes the click do nothing.
				@Override
				public void onClick(View v) {
					if (videoData.getNextlink() != null && !videoData.getNextlink().isEmpty()) {
						Intent intent = new Intent(getActivity(), VodDetailsActivity.class);
						intent.putExtra("nextlink", videoData.getNextlink());
						intent.putExtra("title", videoData.getTitle());
						startActivity(intent);
					}
				}
			});
			
			return container;
		} catch (Exception e) {
			DebugLog.e(logTag, "createVerticalCoverView error: " + e.toString());
			return null;
		}
	}
	
}
