/*
 * Resizes a video player view to fit the window's visible area by one of four fixed modes, and
 * returns fixed lists of menu labels by type. adjustVideoLayout reads both the visible frame and
 * the decoded video size from the view, so it changes nothing until the view is attached and the
 * video size is known.
 */
package app.image;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.baidu.cyberplayer.core.BVideoView;

import java.util.ArrayList;

/**
 * 视频布局工具类
 * 提供视频布局调整相关的工具方法
 */
public class VideoLayoutUtils {
    
    /**
     * 调整视频布局，根据模式确定视频显示的比例
     * @param activityContext Activity上下文（未使用）
     * @param baiduVideoView 视频播放器
     * @param videoLayoutMode 视频布局模式：0-按视频原始比例适应，1-4:3比例，2-16:9比例，3-宽度铺满、高度为videoHeight+120
     * @param videoWidth 视频宽度（未使用）
     * @param videoHeight 模式3下用于计算高度
     */
    public static void adjustVideoLayout(Context activityContext, BVideoView baiduVideoView, int videoLayoutMode, int videoWidth, int videoHeight) {
        // 检查视图是否已附加到窗口
        if (baiduVideoView.getWindowToken() == null) {
            return;
        }
        
        // 获取窗口可见区域
        Rect defaultDisplayRect = new Rect();
        // The window's visible display frame, not the view's own size, is the area that each mode
        // below fits into.
        baiduVideoView.getWindowVisibleDisplayFrame(defaultDisplayRect);
        double displayHeight = defaultDisplayRect.bottom - defaultDisplayRect.top;
        double displayWidth = defaultDisplayRect.right - defaultDisplayRect.left;
        if (displayHeight <= 0.0d || displayWidth <= 0.0d) {
            return;
        }
        
        // 获取视频原始尺寸
        int videoW = baiduVideoView.getVideoWidth();
        int videoH = baiduVideoView.getVideoHeight();
        
        // Even mode 3, which does not use the decoded size, returns here while the player reports
        // 0 for the video width or height.
        if (videoW <= 0.0d || videoH <= 0.0d) {
            return;
        }
        
        // 获取播放器视图的布局参数
        ViewGroup.LayoutParams layoutParams = baiduVideoView.getLayoutParams();
        
        switch (videoLayoutMode) {
            case 0: // 原始比例
                // 计算视频显示区域与容器显示区域的比例关系，以决定是按宽度还是按高度进行缩放
                if (displayWidth / displayHeight < (double) videoW / videoH) {
                    layoutParams.width = (int) displayWidth;
                    layoutParams.height = (int) ((videoH * displayWidth) / videoW);
                } else {
                    layoutParams.height = (int) displayHeight;
                    layoutParams.width = (int) ((videoW * displayHeight) / videoH);
                }
                baiduVideoView.setLayoutParams(layoutParams);
                break;
            case 1: // 4:3比例
                // 1.3333... is 4/3. For example, a 1280x800 frame (ratio 1.6) is wider than 4:3,
                // so height stays 800 and width becomes (int)(4*800/3) = 1066.
                if (displayWidth / displayHeight >= 1.3333333333333333d) {
                    layoutParams.height = (int) displayHeight;
                    layoutParams.width = (int) (((4.0d * displayHeight) / 3.0d));
                } else {
                    layoutParams.width = (int) displayWidth;
                    layoutParams.height = (int) (((3.0d * displayWidth) / 4.0d));
                }
                baiduVideoView.setLayoutParams(layoutParams);
                break;
            case 2: // 16:9比例
                // 1.7777... is 16/9. The same 1280x800 frame is narrower than 16:9, so width stays
                // 1280 and height becomes 9*1280/16 = 720.
                if (displayWidth / displayHeight >= 1.7777777777777777d) {
                    layoutParams.height = (int) displayHeight;
                    layoutParams.width = (int) (((16.0d * displayHeight) / 9.0d));
                } else {
                    layoutParams.width = (int) displayWidth;
                    layoutParams.height = (int) (((9.0d * displayWidth) / 16.0d));
                }
                baiduVideoView.setLayoutParams(layoutParams);
                break;
            case 3: // 宽度铺满
                layoutParams.width = (int) displayWidth;
                // The height comes from the caller's videoHeight argument plus 120, not from the
                // window or the decoded video. Any mode other than 0 to 3 leaves the layout params
                // unchanged.
                layoutParams.height = videoHeight + 120;
                baiduVideoView.setLayoutParams(layoutParams);
                break;
        }
    }
    
    /**
     * 获取菜单项数据
     * @param type 菜单项类型：0-主菜单，1-视频解码，2-画面比例，3-偏好设置，4-切源超时设置
     * @return 菜单项数据列表
     */
    public static ArrayList<String> getMenuItems(int type) {
        // A new list is built on each call, so callers may change it freely; an unknown type
        // returns an empty list.
        ArrayList<String> data = new ArrayList<>();
        switch (type) {
            case 0: // 主菜单
                data.add("视频解码");
                data.add("画面比例");
                data.add("偏好设置");
                data.add("切源超时设置");
                break;
            case 1: // 视频解码
                data.add("软解码");
                data.add("硬解码");
                break;
            case 2: // 画面比例
                data.add("原始比例");
                data.add("4:3 缩放");
                data.add("16:9缩放");
                data.add("默认全屏");
                break;
            case 3: // 偏好设置
                data.add("上下键换台");
                data.add("上下键调节音量");
                break;
            case 4: // 切源超时设置
                data.add("5秒");
                data.add("8秒");
                data.add("10秒");
                data.add("12秒");
                data.add("15秒");
                break;
        }
        return data;
    }
}
