/*
 * Lets the user rate an order on two star bars, add text and submit the review. Both ratings start
 * at five, and each listener copies its bar's value into a float field and a label. The publish
 * click sends both ratings and the text through OrderService; on success it posts an OrderChange
 * event, which makes OrderListActivity refresh its pages, and closes the screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer;
import cn.solsarex.android.saas.duomaishengxian.service.OrderService;
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver;

import com.hedgehog.ratingbar.RatingBar;

import org.greenrobot.eventbus.EventBus;

public class PubCommentActivity extends FullScreenActivity {
    @BindView(R.id.v_status)
    View mStatusView;
    @BindView(R.id.rb1)
    RatingBar mRb1;
    @BindView(R.id.rb2)
    RatingBar mRb2;
    @BindView(R.id.tv_star1)
    TextView mTvStar1;
    @BindView(R.id.tv_star2)
    TextView mTvStar2;
    @BindView(R.id.etv_content)
    EditText mEtvContent;

    /**
     * Order being reviewed, read from the "order_id" intent extra; null if the extra is missing.
     */
    private String mOrderId;

    private float mStar1;
    private float mStar2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_comment);
        ButterKnife.bind(this);
        calculateViewHeight(mStatusView);
        mOrderId = getIntent().getStringExtra("order_id");
        mRb1.setStar(5);
        mRb2.setStar(5);
        mTvStar1.setText("5.0");
        mTvStar2.setText("5.0");
        // These fields match the initial bars, so an untouched form submits 5 and 5.
        mStar1 = 5f;
        mStar2 = 5f;
        mRb1.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float v) {
                mStar1 = v;
                mTvStar1.setText("" + v);
            }
        });
        mRb2.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float v) {
                mStar2 = v;
                mTvStar2.setText("" + v);
            }
        });
    }

    @OnClick({R.id.tv_pub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_pub:
                // Argument order matters: the second bar becomes the total rating and the first
                // the service rating.
                pubComment(mStar2, mStar1);
                break;
        }
    }

    private void pubComment(float totalStar, float serviceStar) {
        String content = mEtvContent.getText().toString();
        // The int casts truncate, so a rating of 4.5 is sent as 4.
        OrderService.INSTANCE.pubComment(mOrderId, (int) serviceStar, (int) totalStar, content)
                .compose(ResponseTransformer.transform())
                .compose(bindUntilDestroy())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    protected void onSucceed(@Nullable Object data) throws Exception {
                        // Posted before finish so subscribers such as OrderListActivity refresh
                        // their pages.
                        EventBus.getDefault().post(new OrderChange());
                        finish();
                    }
                });
    }
}
