/*
 * Holds a single public text view reference named title and has no behaviour.
 */
package app.vod.adapter;

import android.widget.TextView;

class KeyTextHolder {
     public TextView title;
}
