/*
 * Forwards a click on a shown text to the VerticalTextView's item listener. It does nothing when
 * there is no listener, no texts, or no text has been shown yet.
 */
package com.syvara.core.weight;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    final VerticalTextView textView;

    ItemClickForwarder(VerticalTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        if (textView.itemClickListener != null) {
            if (textView.texts.size() > 0) {
                if (textView.currentIndex != -1) {
                    // currentIndex only grows, so the modulo wraps it into range; for example,
                    // index 7 over 3 texts reports position 1.
                    textView.itemClickListener.onItemClick(textView.currentIndex % textView.texts.size());
                }
            }
        }
    }
}
