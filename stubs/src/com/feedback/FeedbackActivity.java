// Stand-in for the Umeng feedback SDK's screen: a text box and a send button that logs the text (nothing is sent).
package com.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FeedbackActivity extends Activity {
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Feedback");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(this);
		input.setHint("Your feedback");
		input.setMinLines(4);
		root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button send = new Button(this);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() == 0) {
					Toast.makeText(FeedbackActivity.this, "Please write your feedback", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("Feedback", text);
				Toast.makeText(FeedbackActivity.this, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		root.addView(send);
		setContentView(root);
	}
}
