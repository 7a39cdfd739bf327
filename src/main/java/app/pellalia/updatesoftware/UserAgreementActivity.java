/*
 * Shows the user agreement by loading the URL from the uag_policy_link string resource into a
 * WebView with JavaScript enabled, in a window without a title bar. The back key and the on-screen
 * back button both finish the activity with a right-slide animation.
 */
package app.pellalia.updatesoftware;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserAgreementActivity extends Activity {

    //Objects of String
    String date;

    //Objects of ImageButton
    ImageButton ib_back;

    //Objects of WebView
    WebView userAgreementWebView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    private void initUserAgreementWebView() {
        // The settings are applied before loadUrl so the page's scripts can run on its first load.
        userAgreementWebView.getSettings().setJavaScriptEnabled(true);
        userAgreementWebView.loadUrl(getString(R.string.uag_policy_link));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; Android throws an exception
        // if it comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_agreement);

        userAgreementWebView = findViewById(R.id.user_agreement_webview);
        date = new SimpleDateFormat("yyyy").format(new Date());
        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new UserAgreementBackListener());

        initUserAgreementWebView();
    }

    class UserAgreementBackListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

}
