/*
 * Shows a two-button confirm dialog whose outcome depends on the flag passed to setExitApp before
 * any click. Confirm either opens the system Settings screen when the flag is true or finishes the
 * host activity when it is false. Cancel finishes the activity with a fade only when the flag is
 * true, and otherwise just closes the dialog. Every path that uses the activity casts the context
 * to Activity, so the context must be one.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;

public class ExitConfirmDialog extends Dialog implements View.OnClickListener{

    /**
     * onClick unboxes this flag, so setExitApp must run before either button is clicked.
     */
    private Boolean exitApp;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmView;
    private TextView cancelView;
    private Context context;
    public ExitConfirmDialog(Context context) {
	super(context,R.style.DialogStyle);
	this.context = context;
	View view=LayoutInflater.from(context).inflate(R.layout.tv_exit_dialog_layout, null);
	titleView = (TextView) view.findViewById(R.id.tv_exit_msg_titile);
	messageView = (TextView) view.findViewById(R.id.tv_exit_msg);
	confirmView = (TextView) view.findViewById(R.id.tv_exit_confirm);
	cancelView = (TextView) view.findViewById(R.id.tv_exit_cancle);
	setContentView(view);
	if(confirmView != null){
		confirmView.setOnClickListener(this);
	}
	if(cancelView!=null){
		cancelView.setOnClickListener(this);
	}
	applyDimming();
    }
    
    private void applyDimming() {
	Window window = getWindow();
	WindowManager.LayoutParams wlp = window.getAttributes();
	// A value of 0.5 darkens the content behind the dialog by half.
	wlp.dimAmount = 0.5f;
	window.setAttributes(wlp);
    }
    
    public void setConfirmText(String text){
    	confirmView.setText(text);
    }
    
    public void setMessage(String text){
    	messageView.setText(text);
    }
    
    public void setCancelText(String text){
    	cancelView.setText(text);
    }
    
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_exit_confirm:
		// dismiss runs first on each path, so the dialog is already closed before Settings starts
		// or the activity finishes.
		dismiss();
	    if (exitApp) {
			Intent i = new Intent(android.provider.Settings.ACTION_SETTINGS);
			context.startActivity(i); 
		    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  
	    } else {
	    	((Activity) context).finish();
	    }
	    break;
	case R.id.tv_exit_cancle:
		dismiss();
	    if (exitApp) {
		    ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);  
	    	((Activity) context).finish();
	    }
	    break;
	}
    }

    @Override
    public void show() {        
        Window window = getWindow();
        // This is set before super.show so the style's animation applies to this appearance.
        // Tapping outside closes the dialog without running either click branch.
        window.setWindowAnimations(R.style.DialogAnim);
        setCanceledOnTouchOutside(true);
        super.show();
    }

    public void setExitApp(Boolean exitApp) {
	this.exitApp = exitApp;
    }

}
