// Stand-in for the maker's feedback screen (a library of theirs that can't be had): a text box
// whose text is handed to the user's mail app.
package com.prilaren.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class FeedbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        EditText text = new EditText(this);
        text.setHint("Your feedback");
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text.getText().toString()), "Send"));
            finish();
        });
        root.addView(text);
        root.addView(send);
        setContentView(root);
    }
}
