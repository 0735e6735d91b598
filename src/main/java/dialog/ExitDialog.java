/*
 * Builds instances of the shared exit-dialog layout from the text and listeners collected by the
 * Builder. Each setter stores one value and returns the builder. The int overloads resolve string
 * resources at call time, and a later call overwrites an earlier one. create and
 * createNotCancelable differ only in whether the back key can cancel. Both fill in the title and
 * message, wire each button that has text and hide each button that has none. Clicks only forward
 * to the stored listener, so closing the dialog is left to that listener.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cyrano.tvlauncher.R;

public class ExitDialog extends Dialog{

    public ExitDialog(Context context, int theme) {
	super(context, theme);
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnim);
        // This repeats the no-outside-touch rule the builders already set. The animation must be
        // set before super.show to affect this appearance.
        setCanceledOnTouchOutside(false); 
        super.show();
    }
    
	/**
	 * These fields stay null until their setter runs. A null title or message leaves the layout's
	 * own text, and a null button text hides that button.
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setNegativeButton(int negativeText,
				DialogInterface.OnClickListener listener) {
			// The resource is resolved here rather than at create, so the context must be able to
			// resolve it when the setter is called.
			this.negativeText = context.getString(negativeText);
			this.negativeListener = listener;
			return this;
		}
		
		public ExitDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ExitDialog dialog = new ExitDialog(context,R.style.DialogStyle);
			View layout = inflater.inflate(R.layout.tv_exit_dialog_layout, null);
			// Cancelable true lets the back key close the dialog, while touches outside are
			// ignored.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			if (title != null) {
				TextView text = ((TextView) layout
						.findViewById(R.id.tv_exit_msg_titile));
				text.setText(title);

			}
			if (message != null) {
				TextView text = ((TextView) layout
						.findViewById(R.id.tv_exit_msg));
				text.setText(message);

			}
			// A listener passed without text is never attached, because wiring happens only inside
			// this branch. For example, setPositiveButton(null, l) hides the confirm control and
			// leaves l unused.
			if (positiveText != null) { 
				TextView confirm = ((TextView) layout
						.findViewById(R.id.tv_exit_confirm));
				if(confirm!=null){
					confirm.setText(positiveText);
				}
				if(positiveListener !=null){
					// The lv_exit_ok view, when the layout has one, is preferred as the click
					// target; the confirm text view is the fallback.
					View textLv = layout.findViewById(R.id.lv_exit_ok);
					if(textLv == null ){
						textLv = layout.findViewById(R.id.tv_exit_confirm);
					}
					if(textLv !=null){
						textLv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes the dialog itself and BUTTON_POSITIVE; nothing here
								// dismisses the dialog.
								positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
					}
				}
			}else{
				// Hides the container when present and otherwise the text view, so no unlabeled
				// confirm control stays visible.
				View ok = layout.findViewById(R.id.lv_exit_ok);
				if (ok == null) {
					ok = layout.findViewById(R.id.tv_exit_confirm);
				}
				if (ok != null) {
					ok.setVisibility(View.GONE);
				}
			}
			if (negativeText != null) {
				TextView cancelTv = ((TextView) layout.findViewById(R.id.tv_exit_cancle));
				if(cancelTv != null){
					cancelTv.setText(negativeText);
				}
				if(negativeListener != null){
					View cancelLv = layout.findViewById(R.id.lv_exit_cancle);
					if(cancelLv == null){
						cancelLv = layout.findViewById(R.id.tv_exit_cancle);
					}
					if(cancelLv != null){
						cancelLv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Cancel clicks report BUTTON_NEUTRAL rather than BUTTON_NEGATIVE,
								// so a listener that switches on the which argument must test for
								// that value.
								negativeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						});
					}
				}
			}else{
				View cancel = layout.findViewById(R.id.lv_exit_cancle);
				if (cancel == null) {
					cancel = layout.findViewById(R.id.tv_exit_cancle);
				}
				if (cancel != null) {
					cancel.setVisibility(View.GONE);
				}
			}

			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setPositiveButton(int positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = context.getString(positiveText);
			this.positiveListener = listener;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getString(title);
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}
		
		/**
		 * Follows the same steps as create except setCancelable(false). Neither the back key nor
		 * an outside touch closes this dialog, so a button listener must dismiss it.
		 */
		public ExitDialog createNotCancelable() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final ExitDialog dialog = new ExitDialog(context,R.style.DialogStyle);
			View layout = inflater.inflate(R.layout.tv_exit_dialog_layout, null);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			if (title != null) {
				TextView text = ((TextView) layout
						.findViewById(R.id.tv_exit_msg_titile));
				text.setText(title);

			}
			if (message != null) {
				TextView text = ((TextView) layout
						.findViewById(R.id.tv_exit_msg));
				text.setText(message);

			}
			if (positiveText != null) { 
				TextView confirm = ((TextView) layout
						.findViewById(R.id.tv_exit_confirm));
				if(confirm!=null){
					confirm.setText(positiveText);
				}
				if(positiveListener !=null){
					View textLv = layout.findViewById(R.id.lv_exit_ok);
					if(textLv == null ){
						textLv = layout.findViewById(R.id.tv_exit_confirm);
					}
					if(textLv !=null){
						textLv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							}
						});
					}
				}
			}else{
				View ok = layout.findViewById(R.id.lv_exit_ok);
				if (ok == null) {
					ok = layout.findViewById(R.id.tv_exit_confirm);
				}
				if (ok != null) {
					ok.setVisibility(View.GONE);
				}
			}
			if (negativeText != null) {
				TextView cancelTv = ((TextView) layout.findViewById(R.id.tv_exit_cancle));
				if(cancelTv != null){
					cancelTv.setText(negativeText);
				}
				if(negativeListener != null){
					View cancelLv = layout.findViewById(R.id.lv_exit_cancle);
					if(cancelLv == null){
						cancelLv = layout.findViewById(R.id.tv_exit_cancle);
					}
					if(cancelLv != null){
						cancelLv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Uses the same BUTTON_NEUTRAL code as create.
								negativeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						});
					}
				}
			}else{
				View cancel = layout.findViewById(R.id.lv_exit_cancle);
				if (cancel == null) {
					cancel = layout.findViewById(R.id.tv_exit_cancle);
				}
				if (cancel != null) {
					cancel.setVisibility(View.GONE);
				}
			}
			dialog.setContentView(layout);
			return dialog;
		}

		public Builder setNegativeButton(String negativeText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}
		
		public Builder setPositiveButton(String positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

	}
}
