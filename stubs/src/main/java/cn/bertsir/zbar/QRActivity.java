// Stand-in for the ZBar QR scanner library (bertsir zbarLibary): its scan screen. There is no camera
// scanning here: the code's text is typed into a text field and "确定" hands it to QrManager's callback.
package cn.bertsir.zbar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QRActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);

        TextView label = new TextView(this);
        label.setText("扫描内容");
        layout.addView(label);

        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setSingleLine(true);
        layout.addView(input, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                QrManager.getInstance().deliver(input.getText().toString());
            }
        });
        layout.addView(confirm);

        setContentView(layout);
    }
}
