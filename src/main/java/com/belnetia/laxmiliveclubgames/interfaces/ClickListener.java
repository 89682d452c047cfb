/*
 * Callback pair reporting a tapped view and its list position, for short and long presses.
 */
package com.belnetia.laxmiliveclubgames.interfaces;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);
    void onLongClick(View view, int position);
}
