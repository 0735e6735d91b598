/*
 * Gives each home page fragment, once attached, its context, the HomeActivity it sits in and the
 * screen size in pixels, so subclasses can use them from onAttach on.
 */
package app.home.recommend;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;

import com.cyrano.tvlauncher.HomeActivity;

/** Base of the home screen's pages: the context, the home activity and the screen size. */
public class BaseFragment extends Fragment {
    protected Context context;
    protected HomeActivity homeActivity;
    protected int screenWidth;
    protected int screenHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Set only when the host is a HomeActivity; under any other host homeActivity stays null.
        if (context instanceof HomeActivity) {
            homeActivity = (HomeActivity) context;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
