/*
 * Overlay holding one white TextView. show fills it with title, blank line and text and makes the
 * overlay visible; any tap on the overlay hides it.
 */
package com.telbero.android.lib.view.custom.layer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows a title and a text over the shop; hides again when tapped. */
public class SGInterjectionOverlay extends FrameLayout {

    private final TextView textView;

    public SGInterjectionOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView);
        setOnClickListener(v -> setVisibility(GONE));
    }

    public void show(String title, String text) {
        // "Sale" and "30% off" become "Sale\n\n30% off".
        textView.setText(title + "\n\n" + text);
        setVisibility(VISIBLE);
    }
}
