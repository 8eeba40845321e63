// Stand-in for Tencent TUIKit 4.x (com.tencent.qcloud.tim.uikit.modules.chat.layout.input): the chat input row, built in code.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

public class InputLayout extends LinearLayout {
    private final EditText textInput;
    private final Button emojiButton;
    private final Button moreButton;
    private MessageHandler messageHandler;

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        textInput = new EditText(context);
        addView(textInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        emojiButton = new Button(context);
        emojiButton.setText("\u263A");
        emojiButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int start = Math.max(textInput.getSelectionStart(), 0);
                textInput.getText().insert(start, "\u263A");
            }
        });
        addView(emojiButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        moreButton = new Button(context);
        moreButton.setText("+");
        moreButton.setVisibility(GONE);
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textInput.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || messageHandler == null) {
                    return;
                }
                messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
                textInput.setText("");
            }
        });
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    /** The "more" button runs this listener instead of the kit's own panel. */
    public void replaceMoreInput(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
        moreButton.setVisibility(VISIBLE);
    }

    public void disableEmojiInput(boolean disable) {
        emojiButton.setVisibility(disable ? GONE : VISIBLE);
    }
}
