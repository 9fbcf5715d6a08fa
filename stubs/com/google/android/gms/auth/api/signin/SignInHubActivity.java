// Stand-in for Play services' sign-in screen: asks the user to confirm signing in with the local account; RESULT_OK once confirmed.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView question = new TextView(this);
        question.setText("Sign in as " + GoogleSignIn.localName() + " <" + GoogleSignIn.localEmail() + ">?");
        Button confirm = new Button(this);
        confirm.setText("Sign in");
        confirm.setOnClickListener(v -> {
            GoogleSignIn.signIn(this);
            // Unlike the real screen, no data intent carries the account back; it is found through
            // getLastSignedInAccount, already stored by signIn.
            setResult(RESULT_OK);
            finish();
        });
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(question);
        layout.addView(confirm);
        layout.addView(cancel);
        setContentView(layout);
    }
}
