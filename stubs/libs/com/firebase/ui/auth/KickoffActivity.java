// Stand-in for firebase-ui-auth (not served here): the sign-in screen. Phone sign-in here asks
// for the number and answers with it at once (no SMS code is sent); the result intent carries an
// IdpResponse.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.UUID;

public class KickoffActivity extends AppCompatActivity {
    public static final String ACTION_SIGN_IN = "com.firebase.ui.auth.SIGN_IN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        final EditText phone = new EditText(this);
        phone.setId(android.R.id.edit);
        phone.setHint("+91 phone number");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        Button verify = new Button(this);
        verify.setId(android.R.id.button1);
        verify.setText("Verify");
        verify.setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            if (number.isEmpty()) {
                phone.setError("Enter a valid phone number");
                return;
            }
            setResult(Activity.RESULT_OK, new IdpResponse(number, UUID.randomUUID().toString()).toIntent());
            finish();
        });
        layout.addView(title);
        layout.addView(phone);
        layout.addView(verify);
        setContentView(layout);
    }
}
