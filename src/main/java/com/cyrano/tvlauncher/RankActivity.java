/*
 * Shows a ranking screen for a TV launcher: it picks categories from the "category" intent extra
 * (or a built-in default list), sends one POST per category, and lays the results out as cards in
 * three focusable columns. Each response adds up to six entries to a shared list, and a counter of
 * finished requests decides when every response has arrived. At that point the list is sorted back
 * into category order, repeated links are dropped, and the cards are built. D-pad focus is wired
 * by hand between the cards, and the last focused position is remembered so onResume can restore
 * it.
 */
package com.cyrano.tvlauncher;

import app.image.AesUtils;
import app.image.AppPrefs;
import app.image.CryptoUtils;
import app.image.ToastUtils;
import app.image.TimeUtils;
import app.request.GsonRequest;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.cyrano.tvlauncher.utils.Constant;
import com.cyrano.tvlauncher.utils.Md5Encoder;
import com.cyrano.tvlauncher.vod.VodDetailsActivity;
import com.cyrano.tvlauncher.vod.domain.VodDataInfo;
import com.cyrano.tvlauncher.vod.domain.VodTypeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The activity keeps its state in fields, and the network callbacks write to them, so the order in
 * which the methods run matters. The column lists must exist before any reset, the request
 * counters must be set before any request is sent, and cards are only built after the last request
 * has finished.
 */
public class RankActivity extends BaseActivity {
    /**
     * Holds the default category keys. This array and categoryNames are read by the same index, so
     * they must keep the same length and order.
     */
    private static final String[] categoryKeys = {"movie", "tvplay", "tvshow", "comic"};
    private static final String[] categoryNames = {"电影", "电视剧", "综艺", "动漫"};
    /**
     * These labels are indexed by column: 0 is today, 1 is this week, 2 is the total.
     */
    private static final String[] playCountLabels = {"今日播放: ", "本周播放: ", "总播放: "};
    /**
     * These multipliers are indexed by column and scale the shown play count, so later columns
     * show larger numbers for the same item.
     */
    private static final int[] weights = {1, 3, 8};

    private RequestQueue requestQueue;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    private TextView loadingView;
    private TextView emptyView;
    private ScrollView columnScroll;
    private LinearLayout todayLayout;
    private LinearLayout weekLayout;
    private LinearLayout totalLayout;

    /**
     * Collects entries from every category response, then is sorted and trimmed to at most 30
     * unique links before the cards are built.
     */
    private final List<RankEntry> rankItems = new ArrayList<RankEntry>();
    private final List<List<View>> columnViews = new ArrayList<List<View>>();
    private final Map<String, String> cachedCategoryMap = new HashMap<String, String>();
    private final Set<String> seenLinks = new HashSet<String>();

    /**
     * Each request adds one to completedRequests exactly once, whether it succeeds, fails, or
     * throws while being built. Cards are built only when completedRequests reaches totalRequests.
     */
    private int completedRequests = 0;
    private int totalRequests = 0;
    /**
     * Set in onDestroy so that a late response does not add entries.
     */
    private boolean destroyed = false;

    /**
     * Remembers the card that last had focus or was clicked, so onResume and a rebuild can put
     * focus back on it.
     */
    private int focusColumn = 0;
    private int focusRow = 0;

    /**
     * The three column lists are created before initUi because showLoading calls resetColumns, and
     * resetColumns reads columnViews.get(0) through get(2).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);

        imageLoader = ImageLoader.getInstance();
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_film_img)
                .showImageForEmptyUri(R.drawable.default_film_img)
                .showImageOnFail(R.drawable.default_film_img)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        if (columnViews.isEmpty()) {
            for (int column = 0; column < 3; column++) {
                columnViews.add(new ArrayList<View>());
            }
        }

        // initUi must run before loadCategories, because loading writes to the views that
        // bindViews looks up.
        initUi();
        loadCategories();
    }

    protected void bindViews() {
        loadingView = (TextView) findViewById(R.id.tv_rank_loading);
        emptyView = (TextView) findViewById(R.id.tv_rank_no_data);
        columnScroll = (ScrollView) findViewById(R.id.sv_rank_columns);
        todayLayout = (LinearLayout) findViewById(R.id.ll_rank_today);
        weekLayout = (LinearLayout) findViewById(R.id.ll_rank_week);
        totalLayout = (LinearLayout) findViewById(R.id.ll_rank_total);
    }

    protected void onAfterInit() {
    }

    /**
     * The views are bound before showLoading, since showLoading sets their visibility and clears
     * the column layouts. onAfterInit is an empty hook that runs last.
     */
    protected void initUi() {
        bindViews();
        showLoading();
        onAfterInit();
    }

    /**
     * Every request is tagged with this activity, so cancelAll(this) drops any pending response
     * callbacks before the queue is stopped.
     */
    @Override
    protected void onDestroy() {
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.cancelAll(this);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Brings focus back to the remembered card, for example after returning from the details
     * screen. Before any cards exist, focusItem finds no view and does nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        focusItem(focusColumn, focusRow);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        resetColumns();
    }

    private void showEmpty(String text) {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(text);
        resetColumns();
    }

    /**
     * Clears both the layouts and the parallel columnViews lists, so the indexes used by
     * getItemView always match what is on screen.
     */
    private void resetColumns() {
        todayLayout.removeAllViews();
        weekLayout.removeAllViews();
        totalLayout.removeAllViews();
        for (int column = 0; column < 3; column++) {
            columnViews.get(column).clear();
        }
        if (columnScroll != null) {
            columnScroll.scrollTo(0, 0);
        }
    }

    /**
     * Opens one request per category. The requests run concurrently, and onRequestFinished merges
     * their results.
     */
    private void loadCategories() {
        String source = getIntent().getStringExtra("category");
        List<CategoryItem> categories = parseCategories(source);
        if (categories.isEmpty()) {
            showEmpty("暂无排行榜数据");
            return;
        }

        rankItems.clear();
        cachedCategoryMap.clear();
        seenLinks.clear();
        completedRequests = 0;
        // The expected count is set before any request is sent, so an early callback cannot reach
        // the total too soon.
        totalRequests = categories.size();
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        for (int i = 0; i < categories.size(); i++) {
            requestRank(categories.get(i), i);
        }
    }

    private void requestRank(final CategoryItem category, final int order) {
        try {
            String host = AppPrefs.getString(RankActivity.this, "Api_url", "");
            String path = AppPrefs.getString(RankActivity.this, "BASE_HOST", "");
            // Builds the endpoint from two stored preferences, decrypted with CryptoUtils, plus
            // the lower-cased category key. Only page 1 is asked for.
            String api = CryptoUtils.decrypt(host, Constant.d) + "/api.php/" + CryptoUtils.decrypt(path, Constant.d)
                    + "/vod/?ac=list&class=" + category.key.toLowerCase(Locale.US) + "&page=1";
            // The queue is created lazily on the first request, and the requests for the other
            // categories reuse it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(RankActivity.this, new HurlStack());
            }

            Request<VodTypeInfo> request = new GsonRequest<VodTypeInfo>(Request.Method.POST, api, VodTypeInfo.class,
                    new Response.Listener<VodTypeInfo>() {
                        @Override
                        public void onResponse(VodTypeInfo response) {
                            // Volley delivers the response on the main thread, so rankItems and
                            // the counters are changed without locking. An empty or null payload
                            // adds nothing but still counts as finished.
                            if (!destroyed && response != null && response.getData() != null
                                    && !response.getData().isEmpty()) {
                                List<VodDataInfo> datas = response.getData();
                                // Shuffling before taking the first six makes each load show a
                                // random selection from the returned page.
                                Collections.shuffle(datas);
                                int limit = Math.min(6, datas.size());
                                for (int i = 0; i < limit; i++) {
                                    VodDataInfo info = datas.get(i);
                                    if (info != null && !TextUtils.isEmpty(info.getNextlink())) {
                                        // The sort key is the category position times 100 plus the
                                        // slot, so category 0 gives 0–5 and category 2 gives
                                        // 200–205. Entries keep their category grouping no matter
                                        // which response arrives first.
                                        rankItems.add(new RankEntry(order * 100 + i, category.name, category.key, info));
                                    }
                                }
                            }
                            // This runs on every response path so that the counter always reaches
                            // the total.
                            onRequestFinished();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed category only counts as finished. The other categories
                            // still fill the columns.
                            onRequestFinished();
                        }
                    }) {
                // The Authorization header is read from preferences and decrypted each time Volley
                // asks for headers.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization",
                            CryptoUtils.decrypt(AppPrefs.getString(RankActivity.this, "Authorization", ""),
                                    Constant.d));
                    return headers;
                }

                // The POST form carries data, sign, time, key and os fields. If the AES step
                // throws, the "data" field is left out and the rest is still sent.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    try {
                        params.put("data", AesUtils.encrypt(Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.NO_WRAP));
                    String time = TimeUtils.getTimestamp();
                    params.put("time", time);
                    params.put("key", CryptoUtils.encrypt(time, time));
                    params.put("os", Integer.toString(Build.VERSION.SDK_INT));
                    return params;
                }
            };
            // The tag ties the request to this activity so onDestroy can cancel it.
            request.setTag(this);
            requestQueue.add(request);
        } catch (Exception e) {
            // An exception while building the request must still count it, or the loading view
            // would never be replaced.
            onRequestFinished();
        }
    }

    /**
     * Acts only on the last arrival. It sorts, removes duplicates, and then builds cards, or shows
     * the empty message if nothing is left.
     */
    private void onRequestFinished() {
        completedRequests++;
        if (completedRequests < totalRequests) {
            return;
        }

        loadingView.setVisibility(View.GONE);
        if (rankItems.isEmpty()) {
            showEmpty("暂无排行榜数据");
            return;
        }

        // The responses arrive in network order. Sorting by sortOrder puts them back into category
        // order, and keeps shuffled slot order within each category.
        Collections.sort(rankItems, new Comparator<RankEntry>() {
            @Override
            public int compare(RankEntry a, RankEntry b) {
                return a.sortOrder - b.sortOrder;
            }
        });
        // The same title can come back under more than one category, so duplicates are removed
        // after sorting. This way the earliest category keeps the entry.
        dedupeLinks();
        if (rankItems.isEmpty()) {
            showEmpty("暂无排行榜数据");
            return;
        }
        // After a fresh load, focus starts at the top-left card.
        focusColumn = 0;
        focusRow = 0;
        emptyView.setVisibility(View.GONE);
        populateColumns();
    }

    /**
     * Keeps the first entry for each nextlink and skips empty links. Because the loop breaks at 30
     * entries, the three columns hold at most ten cards each.
     */
    private void dedupeLinks() {
        Set<String> usedLinks = new HashSet<String>();
        List<RankEntry> deduped = new ArrayList<RankEntry>();
        for (int i = 0; i < rankItems.size(); i++) {
            RankEntry entry = rankItems.get(i);
            String link = entry.vodInfo != null ? entry.vodInfo.getNextlink() : "";
            if (TextUtils.isEmpty(link) || usedLinks.contains(link)) {
                continue;
            }
            usedLinks.add(link);
            deduped.add(entry);
            if (deduped.size() >= 30) {
                break;
            }
        }
        rankItems.clear();
        rankItems.addAll(deduped);
    }

    /**
     * Builds one card per entry, attaches the click, key and focus handlers, and then links the
     * D-pad neighbours. Neighbour ids can only be set once every column is filled.
     */
    private void populateColumns() {
        // Starts from empty layouts, so calling this again never duplicates cards.
        resetColumns();
        LinearLayout[] containers = new LinearLayout[]{todayLayout, weekLayout, totalLayout};
        LayoutInflater inflater = LayoutInflater.from(this);

        for (int column = 0; column < 3; column++) {
            List<RankEntry> entries = collectColumn(column);
            for (int row = 0; row < entries.size(); row++) {
                // Copies the loop values into final locals so each listener records its own
                // position.
                final int finalColumn = column;
                final int finalRow = row;
                final RankEntry entry = entries.get(row);
                View view = inflater.inflate(R.layout.item_rank_card, containers[column], false);
                // Each card needs a unique id, because the nextFocus links below refer to ids.
                view.setId(generateItemId(column, row));
                bindItemView(view, entry, column, row);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        focusColumn = finalColumn;
                        focusRow = finalRow;
                        openDetails(entry);
                    }
                });
                // ENTER and DPAD_CENTER open the details only on ACTION_DOWN. The matching
                // ACTION_UP returns false and is ignored.
                view.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() != KeyEvent.ACTION_DOWN) {
                            return false;
                        }
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            focusColumn = finalColumn;
                            focusRow = finalRow;
                            openDetails(entry);
                            return true;
                        }
                        return false;
                    }
                });
                // Gaining focus updates the remembered position first, because scrollToView reads
                // focusRow.
                view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            focusColumn = finalColumn;
                            focusRow = finalRow;
                            scrollToView(v);
                        }
                    }
                });
                containers[column].addView(view);
                columnViews.get(column).add(view);
            }
        }
        // Focus is requested after the neighbours are linked, so the first D-pad press already
        // uses the custom links.
        linkFocusNeighbors();
        focusItem(focusColumn, focusRow);
    }

    // Entries are spread round-robin over the three columns.
    private List<RankEntry> collectColumn(int column) {
        List<RankEntry> entries = new ArrayList<RankEntry>();
        if (rankItems.isEmpty()) {
            return entries;
        }
        // Index i goes to column i mod 3. For example, 7 entries give columns with indexes 0,3,6 /
        // 1,4 / 2,5, that is 3, 2 and 2 cards.
        for (int index = column; index < rankItems.size(); index += 3) {
            entries.add(rankItems.get(index));
        }
        return entries;
    }

    /**
     * Sets explicit left, right, up and down targets for each card, so focus moves by grid
     * position instead of by on-screen geometry between columns of different lengths.
     */
    private void linkFocusNeighbors() {
        for (int column = 0; column < 3; column++) {
            int size = getColumnSize(column);
            for (int row = 0; row < size; row++) {
                View current = getItemView(column, row);
                if (current == null) {
                    continue;
                }
                View left = neighborView(column - 1, row, current);
                View right = neighborView(column + 1, row, current);
                // At the top and bottom of a column, the card points to itself, so up or down does
                // nothing there instead of leaving the column.
                View up = row > 0 ? getItemView(column, row - 1) : current;
                View down = row < size - 1 ? getItemView(column, row + 1) : current;
                // Left of column 0 and right of column 2 also fall back to the card itself.
                current.setNextFocusLeftId(left.getId());
                current.setNextFocusRightId(right.getId());
                current.setNextFocusUpId(up.getId());
                current.setNextFocusDownId(down.getId());
            }
        }
    }

    /**
     * Picks the card in the target column at the same row, clamped to that column's last row. For
     * example, moving right from row 3 into a column of 3 cards lands on row 2.
     */
    private View neighborView(int column, int row, View fallback) {
        if (column < 0 || column >= 3) {
            return fallback;
        }
        List<View> views = columnViews.get(column);
        if (views.isEmpty()) {
            return fallback;
        }
        if (row < 0) {
            row = 0;
        }
        if (row >= views.size()) {
            row = views.size() - 1;
        }
        return views.get(row);
    }

    private int getColumnSize(int column) {
        if (column < 0 || column >= 3) {
            return 0;
        }
        return columnViews.get(column).size();
    }

    private View getItemView(int column, int row) {
        if (column < 0 || column >= 3 || row < 0) {
            return null;
        }
        List<View> views = columnViews.get(column);
        if (row >= views.size()) {
            return null;
        }
        return views.get(row);
    }

    /**
     * The column and row are not used. View.generateViewId returns a fresh id that does not clash
     * with any resource id.
     */
    private int generateItemId(int column, int row) {
        return View.generateViewId();
    }

    /**
     * Fills one card from its entry. The view tv_rank_category shows the play count and
     * tv_rank_actor shows the status, while the rank number and intro are hidden.
     */
    private void bindItemView(View view, RankEntry entry, int column, int index) {
        VodDataInfo data = entry.vodInfo;
        ImageView rankCover = (ImageView) view.findViewById(R.id.iv_rank_cover);
        TextView rankNo = (TextView) view.findViewById(R.id.tv_rank_no);
        TextView title = (TextView) view.findViewById(R.id.tv_rank_title);
        TextView playCount = (TextView) view.findViewById(R.id.tv_rank_category);
        TextView status = (TextView) view.findViewById(R.id.tv_rank_actor);
        TextView intro = (TextView) view.findViewById(R.id.tv_rank_intro);

        rankNo.setVisibility(View.GONE);
        title.setText(orDefault(data.getTitle(), "未知影片"));
        // The column selects both the label and the weight used by computePlayScore.
        playCount.setText(playCountLabels[column] + computePlayScore(data, entry, column, index));
        status.setText(statusText(data));
        intro.setVisibility(View.GONE);
        imageLoader.displayImage(data.getPic(), rankCover, imageOptions);
    }

    // Derives a displayed play count from the score, or from a hash of the entry when there is no score.
    private String computePlayScore(VodDataInfo data, RankEntry entry, int column, int index) {
        double rawScore = 0;
        try {
            rawScore = Double.parseDouble(orDefault(data.getScore(), "0"));
        } catch (Exception ignored) {
        }
        // A score of 8.5 becomes a base of 850. A missing, non-numeric or zero score leaves the
        // base at 0 or below, which moves to the hash fallback.
        int base = (int) Math.round(rawScore * 100D);
        // The fallback adds 120 to the absolute hash of title, link and sortOrder taken modulo
        // 900, so the same entry shows the same number each time.
        if (base <= 0) {
            base = 120 + Math.abs((orDefault(data.getTitle(), "") + orDefault(data.getNextlink(), "")
                    + entry.sortOrder).hashCode()) % 900;
        }
        // For example, base 850 in column 1 at index 2 gives 850*3 + 2*(17+9) = 2602. Later rows
        // get a larger step, and the result is never below 1.
        return String.valueOf(Math.max(1, base * weights[column] + index * (17 + column * 9)));
    }

    /**
     * An explicit state string wins. Otherwise is_finish equal to "1" gives the finished label,
     * and any other value gives the updating label.
     */
    private String statusText(VodDataInfo data) {
        String state = orDefault(data.getState(), "");
        if (!TextUtils.isEmpty(state)) {
            return state;
        }
        return "1".equals(orDefault(data.getIs_finish(), "")) ? "已完结" : "更新中";
    }

    private String orDefault(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * Expects a JSON array of objects with type_en and type_name. Keys are lower-cased and
     * trimmed, excluded keys and names are skipped, and only the first occurrence of a key is
     * kept.
     */
    private List<CategoryItem> parseCategories(String source) {
        List<CategoryItem> categories = new ArrayList<CategoryItem>();
        Set<String> added = new HashSet<String>();

        if (!TextUtils.isEmpty(source)) {
            try {
                Gson gson = new Gson();
                List<Map<String, Object>> items = gson.fromJson(source,
                        new TypeToken<List<Map<String, Object>>>() {
                        }.getType());
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        Map<String, Object> item = items.get(i);
                        // A missing type_en becomes an empty key, and isExcludedCategory rejects
                        // empty keys.
                        String key = toTrimmedString(item.get("type_en")).toLowerCase(Locale.US);
                        String name = toTrimmedString(item.get("type_name"));
                        if (isExcludedCategory(key, name)) {
                            continue;
                        }
                        if (added.contains(key)) {
                            continue;
                        }
                        added.add(key);
                        // When type_name is empty, the upper-cased key is used as the display
                        // name.
                        categories.add(new CategoryItem(key, TextUtils.isEmpty(name) ? key.toUpperCase(Locale.US) : name));
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Malformed JSON, an empty array, or a list where every entry was excluded all fall back
        // to the four built-in categories.
        if (categories.isEmpty()) {
            for (int i = 0; i < categoryKeys.length; i++) {
                categories.add(new CategoryItem(categoryKeys[i], categoryNames[i]));
            }
        }
        return categories;
    }

    /**
     * Matches lower-cased keys and exact display names for entries that are not content
     * categories.
     */
    private boolean isExcludedCategory(String key, String name) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        return "live".equals(key) || "user".equals(key) || "empower".equals(key)
                || "settings".equals(key) || "setting".equals(key) || "recommend".equals(key)
                || "topic".equals(key) || "home".equals(key) || "app".equals(key)
                || "index".equals(key) || "首页推荐".equals(name) || "精选专题".equals(name)
                || "我的设置".equals(name);
    }

    private String toTrimmedString(Object value) {
        return value == null ? "" : String.valueOf(value).trim();
    }

    /**
     * The remembered focus position was already set by the caller, so onResume can restore it when
     * the details screen closes.
     */
    private void openDetails(RankEntry entry) {
        if (entry == null || entry.vodInfo == null || TextUtils.isEmpty(entry.vodInfo.getNextlink())) {
            ToastUtils.showError(this, R.string.request_failure, R.drawable.toast_err);
            return;
        }
        Intent intent = new Intent(this, VodDetailsActivity.class);
        String type = entry.vodInfo.getType();
        // When the item has no type of its own, the category key in upper case is passed as
        // vodtype.
        if (TextUtils.isEmpty(type)) {
            type = entry.categoryKey.toUpperCase(Locale.US);
        }
        intent.putExtra("vodtype", type);
        intent.putExtra("vodstate", entry.vodInfo.getState());
        intent.putExtra("nextlink", entry.vodInfo.getNextlink());
        startActivity(intent);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. For example, 24dp at density 1.5 gives 36.5, which
     * becomes 36.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Scrolls only as far as needed to keep the focused card inside a band set in from both edges.
     * The top row always scrolls fully back to 0.
     */
    private void scrollToView(View view) {
        if (columnScroll == null || view == null) {
            return;
        }
        if (focusRow <= 0) {
            if (columnScroll.getScrollY() != 0) {
                columnScroll.smoothScrollTo(0, 0);
            }
            return;
        }
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // The card's rectangle is converted to the scroll view's content coordinates, so it can be
        // compared directly with scrollY.
        columnScroll.offsetDescendantRectToMyCoords(view, rect);

        // Example with a margin of 60px, scrollY 0 and height 1000: the visible band is 60–940. A
        // card whose bottom is at 1100 scrolls to 1100-1000+60 = 160.
        int margin = dpToPx(24);
        int visibleTop = columnScroll.getScrollY() + margin;
        int visibleBottom = columnScroll.getScrollY() + columnScroll.getHeight() - margin;
        int nextY = columnScroll.getScrollY();

        if (rect.top < visibleTop) {
            nextY = Math.max(0, rect.top - margin);
        } else if (rect.bottom > visibleBottom) {
            nextY = Math.max(0, rect.bottom - columnScroll.getHeight() + margin);
        }

        if (nextY != columnScroll.getScrollY()) {
            columnScroll.smoothScrollTo(0, nextY);
        }
    }

    /**
     * Clamps the column and row. If no card exists there, it picks the first card in column order
     * and updates the remembered position to match.
     */
    private void focusItem(int column, int row) {
        int safeColumn = column;
        if (safeColumn < 0 || safeColumn >= 3) {
            safeColumn = 0;
        }
        int safeRow = row;
        if (safeRow < 0) {
            safeRow = 0;
        }

        // A row beyond the end of its column returns null, which leads to the fallback search.
        View target = getItemView(safeColumn, safeRow);
        if (target == null) {
            // Fall back to the first available item.
            for (int i = 0; i < 3; i++) {
                int size = getColumnSize(i);
                for (int j = 0; j < size; j++) {
                    View item = getItemView(i, j);
                    if (item != null) {
                        target = item;
                        focusColumn = i;
                        focusRow = j;
                        break;
                    }
                }
                if (target != null) {
                    break;
                }
            }
        }
        if (target != null) {
            final View focusTarget = target;
            // Posting delays the focus request until after pending layout, so the card has its
            // position when scrollToView measures it.
            target.post(new Runnable() {
                @Override
                public void run() {
                    focusTarget.requestFocus();
                    scrollToView(focusTarget);
                }
            });
        }
    }

    /**
     * The key is lower-case and is used in the request URL. The name is the display label.
     */
    private static class CategoryItem {
        final String key;
        final String name;

        CategoryItem(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    /**
     * sortOrder encodes category position and slot, and is also mixed into the play-count hash
     * fallback.
     */
    private static class RankEntry {
        final int sortOrder;
        final String categoryName;
        final String categoryKey;
        final VodDataInfo vodInfo;

        RankEntry(int sortOrder, String categoryName, String categoryKey, VodDataInfo vodInfo) {
            this.sortOrder = sortOrder;
            this.categoryName = categoryName;
            this.categoryKey = categoryKey;
            this.vodInfo = vodInfo;
        }
    }
}
