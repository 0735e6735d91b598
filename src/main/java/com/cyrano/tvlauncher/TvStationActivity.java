/*
 * Lets the user pick a TV station and stores it as a collected channel in the slot given by the
 * launching intent. onCreate runs initAll, which sets up the grid and its listeners, loads the
 * existing collects from CollectStore and then posts a Volley request. That order matters: the
 * response listener filters the returned stations against the collects field, so it must be filled
 * before the reply arrives. A click turns the chosen station into a TVSCollect, then either
 * updates the slot by index or saves a new record, depending on the "isUpdate" extra, and
 * finishes.
 */
package com.cyrano.tvlauncher;

import app.image.AppPrefs;
import app.image.AesUtils;
import app.image.CryptoUtils;
import app.image.ToastUtils;
import app.image.TimeUtils;

import adapter.TVStationAdapter;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cyrano.tvlauncher.application.ImageLoaderProvider;
import app.db.CollectStore;
import com.cyrano.tvlauncher.dao.bean.TVSCollect;
import com.cyrano.tvlauncher.domain.TVStation;
import com.cyrano.tvlauncher.domain.TVStationInfo;
import com.cyrano.tvlauncher.utils.Constant;
import com.cyrano.tvlauncher.utils.Md5Encoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.request.GsonRequest;

public class TvStationActivity extends BaseActivity {

    /**
     * Filtered station list that backs the adapter; it stays null until a successful response, and
     * click positions index straight into it.
     */
    private List<TVStationInfo> stationInfos;

    private ImageLoader imageLoader;

    /**
     * Both branches are empty, so a failed request leaves the grid without an adapter and nothing
     * is shown to the user.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof TimeoutError) {
            } else if (error instanceof AuthFailureError) {
            }
        }
    };
    /**
     * Starts at -1 so the first selection always counts as a downward move in onItemSelected.
     */
    private int selectedPosition = -1;
    private GridView stationGrid;
    private List<TVSCollect> collects;

    private Response.Listener<TVStation> responseListener = new Response.Listener<TVStation>() {

        @Override
        public void onResponse(TVStation response) {
            // A null body or any code other than "200" returns early and leaves the grid
            // unchanged.
            if (response == null || !"200".equals(response.getCode())) {
                return;
            }
            stationInfos = filterCollected(response.getData());
            stationGrid.setAdapter(new TVStationAdapter(context, stationInfos,imageLoader));
        }
    };
    private RequestQueue requestQueue;

    private void requestStations() {
        // A new queue is made for each call; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(context, new HurlStack());
        imageLoader = ImageLoaderProvider.getImageLoader();
        // The URL is built from two stored preferences, each passed through CryptoUtils.decrypt
        // with Constant.d, in the form first + "/api.php/" + second + "/tvstation".
        String api = CryptoUtils.decrypt(AppPrefs.getString(context, "Api_url", ""), Constant.d) + "/api.php/"
                + CryptoUtils.decrypt(AppPrefs.getString(context, "BASE_HOST", ""), Constant.d) + "/tvstation";
        GsonRequest<TVStation> request = new GsonRequest<TVStation>(Request.Method.POST, api, TVStation.class,
                responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("data",
                            AesUtils.encrypt(Md5Encoder.encode(Constant.c), Md5Encoder.encode(Constant.d), Constant.c));
                } catch (Exception e) {

                    e.printStackTrace();
                }
                params.put("sign", Base64.encodeToString(ToastUtils.buildSign(Constant.c).getBytes(), Base64.DEFAULT));
                // One timestamp feeds both "time" and "key", so the two fields always come from
                // the same value.
                String time = TimeUtils.getTimestamp();
                params.put("time", time);
                params.put("key", CryptoUtils.encrypt(time, time));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Header value comes from the stored "Authorization" preference, with an empty
                // string as the default.
                String token = AppPrefs.getString(TvStationActivity.this, "Authorization", "");
                headers.put("Authorization", CryptoUtils.decrypt(token, Constant.d));
                return headers;
            }
        };
        requestQueue.add(request);
    }

    private void loadCollects() {
        // Must complete before the station response arrives, because filterCollected loops over
        // this list.
        collects = CollectStore.getInstance(context).findAll();
    }

    // 过滤掉已收藏的频道
    private List<TVStationInfo> filterCollected(
            List<TVStationInfo> data) {
        // Compares every station with every collect by channel name. Example: stations [A, B, C]
        // with collects [B] give [A, C].
        List<TVStationInfo> newList = new ArrayList<>();
        for (TVStationInfo info : data) {
            boolean contain = false;
            for (TVSCollect collect : collects) {
                if (info.getChannelname().equals(collect.getChannelname())) {
                    contain = true;
                    break;
                }
            }
            if (!contain){
                newList.add(info);
            }
        }
        return newList;
    }

    protected void initViews() {
        stationGrid = (GridView) findViewById(R.id.tvstation_gv);
        stationGrid.setSelector(new ColorDrawable(0));
    }

    protected void setListeners() {
        // Items animate in random order, each starting half an animation length after the previous
        // one.
        LayoutAnimationController controller = new LayoutAnimationController(
                AnimationUtils.loadAnimation(context, R.anim.setbig2));
        controller.setOrder(LayoutAnimationController.ORDER_RANDOM);
        controller.setDelay(0.5f);
        stationGrid.setLayoutAnimation(controller);
        stationGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The logic assumes 5 columns, so a jump of exactly 5 positions means one row.
                // Example: first=0, selectedPosition=12, position=17 and count=23; then 17-0 > 14,
                // the jump is 5, and the last full-row boundary is 23-3=20, so 17<20 and the grid
                // scrolls down 152px over 500ms.
                final int first = parent.getFirstVisiblePosition();
                if (position > selectedPosition) {// 向下移动一行时，列不变
                    if (position - first > 14) {// 大于第三行
                        if (position - selectedPosition == 5 && position < (parent.getCount() % 5 == 0 ? parent.getCount() - 5 : parent.getCount() - parent.getCount() % 5)) {
                            // The scroll is posted so that it runs after the grid finishes
                            // handling the selection change.
                            stationGrid.post(new Runnable() {
                                @Override
                                public void run() {
                                    stationGrid.smoothScrollBy(152, 500);
                                }
                            });
                        }
                    }
                } else {// 往上移动,已在顶部时不处理
                    // Scrolls up one row only when the move was exactly one row, the new item sits
                    // in the top visible row and the grid is not already scrolled to the top.
                    if (((position - first < 5)
                            && selectedPosition - position == 5) && parent.getFirstVisiblePosition() != 0) {
                        stationGrid.post(new Runnable() {
                            @Override
                            public void run() {
                                stationGrid.smoothScrollBy(-152, 500);

                            }
                        });
                    }
                }
                // Stored for the next call to compare against.
                selectedPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        stationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position matches stationInfos because the adapter was built from that same
                // list.
                TVSCollect collect = new TVSCollect();
                collect.setChannelname(stationInfos.get(position).getChannelname());
                collect.setChannelpic(stationInfos.get(position).getChannelpic());
                // The slot index defaults to -1 when the launcher sends no "index" extra.
                collect.setTvindex(getIntent().getIntExtra("index", -1));
                if (getIntent().getBooleanExtra("isUpdate", false)) {
                    CollectStore.getInstance(context).updateByIndex(collect.getTvindex(), collect);
                } else {
                    CollectStore.getInstance(context).save(collect);
                }
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_station_grid);
        initAll();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Views come first because setListeners needs stationGrid; collects are loaded before the
     * request for the filtering reason above.
     */
    protected void initAll() {
        initViews();
        setListeners();
        loadCollects();
        requestStations();
    }
}
