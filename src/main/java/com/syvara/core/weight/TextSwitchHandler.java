/*
 * Drives VerticalTextView's rotation. Message 0x00 shows the next text and posts itself again
 * after stillTime, and message 0x01 removes pending 0x00 messages to stop the cycle.
 */
package com.syvara.core.weight;

import android.os.Handler;
import android.os.Message;

class TextSwitchHandler extends Handler {
    final VerticalTextView textView;

    TextSwitchHandler(VerticalTextView textView) {
        this.textView = textView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            //显示消息
            case 0x00: {
                if (textView.texts.size() > 0) {
                    // The index is raised before it is read and then wrapped by modulo, so
                    // starting from -1 the first message shows text 0.
                    textView.currentIndex++;
                    textView.setText(textView.texts.get(textView.currentIndex % textView.texts.size()));
                }
                // Posted again even when the list is empty, so the cycle keeps running until a
                // 0x01 message or detaching clears it.
                textView.handler.sendEmptyMessageDelayed(0x00, textView.stillTime);
                break;
            }
            //取消消息显示
            case 0x01: {
                textView.handler.removeMessages(0x00);
                break;
            }
        }
    }
}
