/*
 * Shows a cancelable loading dialog with a rotating image and a text line that callers can change
 * by string resource.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;

public class LoadingDialog extends Dialog {

    private TextView loadingText;

    public LoadingDialog(Context context) {
	super(context, R.style.Exitdialog);
	View view = LayoutInflater.from(context).inflate(R.layout.live_loading_dialog, null);
	loadingText = (TextView) view.findViewById(R.id.live_loading_tv);
	ImageView imgView = (ImageView) view.findViewById(R.id.live_loading_img);

	Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);

	// The rotation starts at construction, not at show.
	imgView.startAnimation(operatingAnim);
	setCancelable(true);
	setContentView(view);
    }

    /**
     * text is a string resource id, which TextView.setText(int) resolves.
     */
    public void setLoadingText(int text) {
	loadingText.setText(text);
    }
}
