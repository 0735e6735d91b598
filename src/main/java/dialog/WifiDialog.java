/*
 * Builds Wi-Fi dialogs from a Builder and sets up D-pad focus movement when they are shown.
 * createWifiDialog and createForgetDialog inflate different layouts, swap in an optional custom
 * view, and label or hide the two buttons. Both forward clicks to the stored listeners without
 * dismissing. show then inspects the inflated views by id. A layout with both buttons and no
 * credential fields gets left/right movement between the buttons; otherwise the name and password
 * fields get up/down movement down to the first button. Initial focus is requested through post so
 * it runs after show returns.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrano.tvlauncher.R;

public class WifiDialog extends Dialog {

    public WifiDialog(Context context, int theme) {
	super(context, theme);
    }

    @Override
    public void show() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.DialogAnim);
        // Touches outside never close the dialog. Neither builder calls setCancelable, so the back
        // key follows the default.
        setCanceledOnTouchOutside(false);
        super.show();
        
        // These lookups run after super.show, so the content set by the builder is in place. They
        // use wifi_dialog_* ids only, so a layout without those ids gets none of the button wiring
        // below.
        View content = findViewById(R.id.wifi_dialog_content);
        if (null != content) {
            content.setFocusable(true);
            content.setFocusableInTouchMode(true);
        }

        final Button bt1 = (Button) findViewById(R.id.wifi_dialog_bt1);
        final Button bt2 = (Button) findViewById(R.id.wifi_dialog_bt2);
        final EditText userName = (EditText)findViewById(R.id.user_name_et);
        final EditText userPass = (EditText)findViewById(R.id.user_pass_et);
        //普通Dialog
        if (userName == null && userPass == null && bt1 != null && bt2 != null) {
            bt1.setFocusable(true);
            bt1.setFocusableInTouchMode(true);
            bt2.setFocusable(true);
            bt2.setFocusableInTouchMode(true);
            // 按钮监听
            bt1.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 右按键拦截
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        bt2.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            bt2.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 左按键拦截
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        bt1.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            // Posted rather than called directly, so focus is requested on a later pass of the UI
            // thread, after show has returned.
            bt1.post(new Runnable() {
                @Override
                public void run() {
                    bt1.requestFocus();

                }
            });

            // Returning here keeps the credential wiring below from running for a plain dialog.
            return;
        }

        //账号密码输入Dialog
        // 上下按钮焦点监听
        if (null != userName) {
            userName.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Key-up events and other keys return false and fall through to the field's
                    // normal handling, such as text entry.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 下按键拦截
                        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && null != userPass) {
                            userPass.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        if (null != userPass) {
            userPass.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // 上下拦截
                        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && null != userName) {
                            userName.requestFocus();
                            return true;
                        }else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && null != bt1) {
                            bt1.requestFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }

        if (null != userName) {
            userName.post(new Runnable() {
                @Override
                public void run() {
                    userName.requestFocus();

                }
            });
        }

    }

    public static class Builder {
		private Context context;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View customView;
		public Builder(Context context) {
			this.context = context;
		}
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = context.getString(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}
		/**
		 * Builds on forget_dialog, which has its own button and content ids. show() looks only for
		 * wifi_dialog_* ids, so its focus wiring applies here only if those ids are also present.
		 */
		public WifiDialog createForgetDialog() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final WifiDialog dialog = new WifiDialog(context,R.style.WiFiDialog);
			View layout = inflater.inflate(R.layout.forget_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.forget_dialog_bt1))
						.setText(positiveText);
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.forget_dialog_bt1))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// With no text the button is hidden even if a listener was stored, and that
				// listener is never attached.
				layout.findViewById(R.id.forget_dialog_bt1).setVisibility(
						View.GONE);
			}
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.forget_dialog_bt2)).setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.forget_dialog_bt2)).setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Negative clicks report BUTTON_NEUTRAL, not BUTTON_NEGATIVE.
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					});
				}
			} else {
				layout.findViewById(R.id.forget_dialog_bt2).setVisibility(View.GONE);
			}
			// The custom view replaces everything in the content container and is added at
			// wrap-content size.
			if (customView != null) {
				((LinearLayout)layout.findViewById(R.id.forget_dialog_content)).removeAllViews();
				((LinearLayout)layout.findViewById(R.id.forget_dialog_content)).addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			return dialog;
		}
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = context.getString(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}
		public Builder setCustomView(View v) {
			customView = v;
			return this;
		}
		/**
		 * Builds on wifi_dialog and, unlike createForgetDialog, wires key navigation between the
		 * credential fields and posts initial focus itself. A view holds one key listener, so
		 * show() later replaces these listeners with its own equivalent ones.
		 */
		public WifiDialog createWifiDialog(){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final WifiDialog dialog = new WifiDialog(context,R.style.WiFiDialog);
			View layout = inflater.inflate(R.layout.wifi_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			final Button button1 = (Button) layout
					.findViewById(R.id.wifi_dialog_bt1);
			if (positiveText != null) {
				button1.setText(positiveText);
				if (positiveListener != null) {
					// Finger or stylus releases fire the listener straight from the touch event
					// and consume it. The button's own click handling therefore never sees that
					// release, and the listener runs once. Other tool types, such as a mouse, fall
					// through to the click listener below.
					button1.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_UP){
								if((event.getToolType(0)==MotionEvent.TOOL_TYPE_FINGER)||(event.getToolType(0)==MotionEvent.TOOL_TYPE_STYLUS)){
									positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
									return true;
								}
							}
								
							return false;
						}
					});
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Fires only while the button holds focus, as when the D-pad centre or
							// Enter key is pressed on the focused button. Clicks that arrive while
							// it is unfocused are ignored.
							if(button1.isFocused()){
								positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
							}
						}
					});
				}
			} else {
				button1.setVisibility(View.GONE);
			}
			final Button button2 = (Button) layout
					.findViewById(R.id.wifi_dialog_bt2);
			if (negativeText != null) {
				button2.setText(negativeText);
				if (negativeListener != null) {
					button2.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_UP){
								if((event.getToolType(0)==MotionEvent.TOOL_TYPE_FINGER)||(event.getToolType(0)==MotionEvent.TOOL_TYPE_STYLUS)){
									negativeListener.onClick(dialog,DialogInterface.BUTTON_NEUTRAL);
									return true;
								}
							}
								
							return false;
						}
					});
					button2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(button2.isFocused()){
								negativeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
							}
						}
					});
				}
			} else {
				button2.setVisibility(View.GONE);
			}
			// Runs before the field lookups below, so if a custom view supplies user_name_et or
			// user_pass_et, those are the fields that get the key wiring.
			if (customView != null) {
				((LinearLayout)layout.findViewById(R.id.wifi_dialog_content)).removeAllViews();
				((LinearLayout)layout.findViewById(R.id.wifi_dialog_content)).addView(customView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			dialog.setContentView(layout);
			layout.setFocusable(true);
			layout.setFocusableInTouchMode(true);
			final EditText userName = (EditText)layout.findViewById(R.id.user_name_et);
			final EditText userPass = (EditText)layout.findViewById(R.id.user_pass_et);
			//上下按钮焦点监听
			if(userName!=null){
				userName.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {

							//下按键拦截
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN&&userPass!=null) {
								userPass.requestFocus();
								return true;
							}
						}
						return false;
					}
				});
				userName.post(new Runnable() {                        
					@Override
					public void run() {
						userName.requestFocus();

					}
				});
			}
			if(userPass!=null){
				userPass.setOnKeyListener(new View.OnKeyListener() {
					
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {

							//上拦截
							if (keyCode == KeyEvent.KEYCODE_DPAD_UP&&userName!=null) {
								userName.requestFocus();
								return true;
							}
							//下拦截
							if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN&&button1!=null) {
								button1.requestFocus();
								return true;
							}
						}
						return false;
					}
				});
			}
			
			// The returned dialog is not yet shown; show() adds the remaining focus wiring.
			return dialog;
		}
		
		
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

	}

}
