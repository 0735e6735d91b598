/*
 * Shows one list of the current user's albums, chosen by the "list_type" extra, with a count and a
 * message for the empty case. Albums come from an AlbumStore scoped to the user name saved in the
 * "cyrano" preferences. The list is loaded in onCreate and loaded again in every onResume, so
 * changes made on the details screen show up when the user comes back. A click, or the center or
 * enter key on the focused grid, opens VodDetailsActivity with the album's type, state and next
 * link. MobclickAgent page tracking is bracketed by onResume and onPause.
 */
package com.cyrano.tvlauncher;

import adapter.ItemAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyrano.tvlauncher.vod.VodDetailsActivity;
import com.cyrano.tvlauncher.vod.db.Album;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import app.store.AlbumStore;

/**
 * 用户相关列表
 * <p>list_type：0、剧集追番；1、我的收藏；2、历史记录；</p>
 */
public class UserListActivity extends BaseActivity{
    /**
     * Shared universal-image-loader instance, handed to each new ItemAdapter.
     */
    private ImageLoader imageLoader=ImageLoader.getInstance();
    private GridView gridView;
    private ItemAdapter adapter;
    private List<Album> albums;
    /**
     * Read from the "list_type" extra with 0 as the default; refreshList shows a generic empty
     * text for values other than 0, 1 and 2.
     */
    private int listType;
    private String title;
    private TextView countView;
    private AlbumStore albumStore;

    private TextView titleView;

    /**
     * Empty hook; initAll calls it before initViews.
     */
    protected void initData() {

    }

    protected void initViews() {
        gridView=(GridView)findViewById(R.id.grid_list);
        titleView=(TextView)findViewById(R.id.tv_title);
        countView=(TextView)findViewById(R.id.tv_count);
        emptyView=(TextView)findViewById(R.id.tv_empty);
        // These views are null-checked here, but refreshList uses gridView, emptyView and
        // countView directly, so the layout must contain all three.
        if (gridView!=null){
            gridView.setSelector(new ColorDrawable(0));
        }
        if (titleView!=null){
            titleView.setText(title);
        }
    }

    protected void setListeners() {
        if (gridView==null){
            return;
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds check, because refreshList can replace albums while the grid still shows
                // the old items.
                if (albums != null && position < albums.size()) {
                    Album album = albums.get(position);
                    Intent intent = new Intent(UserListActivity.this,VodDetailsActivity.class);
                    intent.putExtra("vodtype", album.getAlbumType());
                    intent.putExtra("vodstate", album.getAlbumState());
                    intent.putExtra("nextlink",album.getNextLink());
                    startActivity(intent);
                }
            }
        });
        gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here; key-up and other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    // The fade transition is set right after finish so it applies to this exit.
                    UserListActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return true;
                // With no focused, valid selection, control falls through to default and the key
                // reaches the superclass.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (gridView!=null&&gridView.hasFocus()) {
                        int position=gridView.getSelectedItemPosition();
                        if (position>=0&&albums!=null&&position<albums.size()) {
                            Album album = albums.get(position);
                            Intent intent = new Intent(UserListActivity.this,VodDetailsActivity.class);
                            intent.putExtra("vodtype", album.getAlbumType());
                            intent.putExtra("vodstate", album.getAlbumState());
                            intent.putExtra("nextlink",album.getNextLink());
                            startActivity(intent);
                            return true;
                        }
                    }
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // The user name defaults to an empty string when none is saved.
        SharedPreferences sp = getSharedPreferences("cyrano", Context.MODE_PRIVATE);
        albumStore=new AlbumStore(this,sp.getString("userName",""));
        listType=getIntent().getIntExtra("list_type",0);
        title=getIntent().getStringExtra("title");
        if (title==null){
            title="列表";
        }
        // Views must exist before refreshList touches them; onResume runs next and loads the list
        // a second time on first start.
        initAll();
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserListActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserListActivity");
        MobclickAgent.onResume(this);
        refreshList();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            if (gridView!=null){
                // Clears the grid's focus whenever the window gains focus, so no item stays
                // highlighted until the user moves.
                gridView.clearFocus();
            }
        }
    }

    private void refreshList(){
        // Each refresh builds a new adapter rather than updating the old one.
        albums=albumStore.queryAlbums(listType);
        if (albums==null||albums.size()<=0){
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            countView.setText("0"+" 部");
            if(listType == 0){
                emptyView.setText(R.string.no_follow_up_drama);
            }else if(listType == 1){
                emptyView.setText(R.string.No_favorites);
            }else if(listType == 2){
                emptyView.setText(R.string.No_record);
            }else{
                // Fallback message for list types without a dedicated string resource.
                emptyView.setText("暂无数据");
            }
        }else {
            adapter=new ItemAdapter(UserListActivity.this,albums,imageLoader,false);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            countView.setText(albums.size()+" 部");
        }
    }

    private TextView emptyView;

    protected void initAll() {
        initData();
        initViews();
        setListeners();
    }
}
