/*
 * Shows a completion screen whose panel fades down into view over two seconds, then sends the user
 * on. The list of package names received under "PkListUpdate" decides where they go. If it is
 * empty they return to MainActivity; otherwise they go to ListUpdateActivity with the same list
 * passed back. The done button, the back button and the system back key all take this same route.
 * The back button stays hidden until the fade-in animation ends.
 */
package app.pellalia.updatesoftware;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdsActivity extends Activity {

    LinearLayout layoutAds,layoutCompleted;
    ImageButton ib_back;
    TextView doneBtn;
    /**
     * Package names handed in by the caller and passed back unchanged. Its size is the only thing
     * that picks the next screen.
     */
    ArrayList<String> updateListPK;
    YoYo.YoYoString rope;
    String dateAds;
    FrameLayout frameLayout;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent;
        if (updateListPK.size() == 0) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, ListUpdateActivity.class);
            intent.putStringArrayListExtra("PkListUpdate", updateListPK);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_view);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date date = new Date();
        dateAds = formatter.format(date);
        layoutCompleted = findViewById(R.id.layout_completed);

        // Runs once (repeat 0) for 2000 ms. The listener is attached before playOn so that the end
        // event reaches AdsAnimatorEndListener, which reveals the back button.
        rope = YoYo.with(Techniques.FadeInDown)
                .duration(2000)
                .repeat(0)
                .pivot(Float.MAX_VALUE, Float.MAX_VALUE)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new AdsAnimatorEndListener())
                .playOn(layoutCompleted);

        // The caller must supply this extra, because every exit path reads its size.
        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        layoutAds = findViewById(R.id.ads_layout2);

        doneBtn = findViewById(R.id.clean_up_tv_done);
        doneBtn.setOnClickListener(new AdsDoneClickListener());

        ib_back = findViewById(R.id.ib_back);
        // Hidden until the fade-in ends. During the animation the user can leave only through the
        // done button or the system back key.
        ib_back.setVisibility(View.GONE);
        ib_back.setOnClickListener(new AdsBackClickListener());
    }

    /**
     * Only the end event is used. It makes the back button visible once the panel has finished
     * sliding in.
     */
    class AdsAnimatorEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ib_back.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    /**
     * With a list such as ["a.b", "c.d"], ListUpdateActivity opens with those two names. With an
     * empty list, MainActivity opens instead. Either way this screen finishes and slides out to
     * the right.
     */
    class AdsDoneClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (updateListPK.size() == 0) {
                startActivity(new Intent(AdsActivity.this, MainActivity.class));
            } else {
                Intent intent = new Intent(AdsActivity.this, ListUpdateActivity.class);
                intent.putStringArrayListExtra("PkListUpdate", updateListPK);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }

    /**
     * Behaves the same as the done button, so both exits leave the next screen identical.
     */
    class AdsBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (updateListPK.size() == 0) {
                startActivity(new Intent(AdsActivity.this, MainActivity.class));
            } else {
                Intent intent = new Intent(AdsActivity.this, ListUpdateActivity.class);
                intent.putStringArrayListExtra("PkListUpdate", updateListPK);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
    }
}
