/*
 * First screen of the app. When PersistentUser reports an earlier start, it forwards at once to
 * MainActivity. Otherwise it shows an underlined privacy link that opens UserAgreementActivity,
 * along with the app's own version name. Start records the login and opens MainActivity.
 */
package app.pellalia.updatesoftware;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.pellalia.updatesoftware.utils.PersistentUser;

public class StartActivity extends AppCompatActivity {

    private TextView Privacy;
    private TextView textVer;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mContext = this;

        // finish() does not end onCreate, so the views below are still set up before the activity
        // closes.
        if(PersistentUser.isLogged(mContext)){
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        Privacy = findViewById(R.id.Privacy);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Privacy.setPaintFlags(paint.getColor());
        // This call replaces the flags set on the line above, so the text ends up with only the
        // underline flag.
        Privacy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        Privacy.setOnClickListener(new PrivacyClickListener());

        textVer = findViewById(R.id.textVer);
        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package to read the version name shown on screen.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        textVer.setText(pInfo.versionName);
    }

    /**
     * Public and taking a View, the form a layout onClick handler takes. It records the login
     * before opening MainActivity, so later launches skip this screen.
     */
    public void Start(View w) {
        PersistentUser.setLogin(mContext);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    class PrivacyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            initUserAgreementWebView();
        }
    }

    public void initUserAgreementWebView(){
        Intent intent = new Intent(StartActivity.this, UserAgreementActivity.class);
        startActivity(intent);
    }
}
