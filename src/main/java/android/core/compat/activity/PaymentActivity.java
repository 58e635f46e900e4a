/*
 * Runs the subscription purchase screen. The user picks one of four plan lengths and a WeChat or
 * Alipay channel, then the buy button asks the server to create an order for that plan. The reply
 * either fills a WeChat pay request or starts a blocking Alipay payment on a worker thread. A
 * rotating banner of five feature cards advances every five seconds on the xUtils task handler.
 * The screen closes on a WeChat response delivered through its start intent, on an Alipay status
 * of 9000, or on a ResultEvent posted on the EventBus. The EventBus registration, banner callback
 * and WeChat registration made in onCreate are all released in onDestroy.
 */
package android.core.compat.activity;

import android.content.Intent;
import android.core.compat.api.ApiClient;
import android.core.compat.api.ResultCallback;
import android.core.compat.app.App;
import android.core.compat.app.BaseActivity;
import android.core.compat.bean.CreateOrderBean;
import android.core.compat.bean.PayBannerBean;
import android.core.compat.bean.ResponseBean;
import android.core.compat.config.duration.DurationType;
import android.core.compat.constant.ApiUrls;
import android.core.compat.constant.IntentKeys;
import android.core.compat.constant.ResponseCode;
import android.core.compat.event.ResultEvent;
import android.core.compat.pay.alipay.PayResultParser;
import android.core.compat.view.UILoadingView;
import android.core.compat.view.viewpagerx.BannerPagerAdapter;
import android.core.compat.view.viewpagerx.PaymentViewPager;
import android.core.compat.view.viewpagerx.ViewPageRoundView;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.telritix.hookupmeet.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(value = R.layout.activity_payment)
public class PaymentActivity extends BaseActivity {

    /**
     * The four plan rows map to selectItem indexes 0 to 3 for the 1, 3, 6 and 12 month rows. The
     * two channel rows flip isWechat and show only the matching check mark.
     */
    @Event(value = {R.id.toolbar_rl_back, R.id.btnBuy, R.id.rlItem6, R.id.rlItem3, R.id.rlItem1, R.id.rlItem12, R.id.llWechat, R.id.llAlipay})
    private void OnClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_rl_back:
                this.finish();
                break;
            case R.id.llWechat:
                isWechat = true;
                ivWechatSelect.setVisibility(View.VISIBLE);
                ivAlipaySelect.setVisibility(View.GONE);
                break;
            case R.id.llAlipay:
                isWechat = false;
                ivWechatSelect.setVisibility(View.GONE);
                ivAlipaySelect.setVisibility(View.VISIBLE);
                break;
            case R.id.btnBuy: {
                // A purchase starts only if one channel check mark is showing. The channel itself
                // comes from isWechat, and the plan comes from payItemType as last set by
                // selectItem.
                if (ivWechatSelect.getVisibility() == View.VISIBLE || ivAlipaySelect.getVisibility() == View.VISIBLE) {
                    buyToAlipay(payItemType, isWechat);
                }
            }
            break;
            case R.id.rlItem1: {
                selectItem(0);
            }
            break;
            case R.id.rlItem3: {
                selectItem(1);
            }
            break;
            case R.id.rlItem6: {
                selectItem(2);
            }
            break;
            case R.id.rlItem12: {
                selectItem(3);
            }
            break;
        }
    }

    @ViewInject(R.id.tvMonth3MoPrice)
    TextView tvMonth3MoPrice;
    @ViewInject(R.id.tvMonth1MoPrice)
    TextView tvMonth1MoPrice;
    @ViewInject(R.id.tvMonth1SumPrice)
    TextView tvMonth1SumPrice;
    @ViewInject(R.id.tvMonth3SumPrice)
    TextView tvMonth3SumPrice;
    @ViewInject(R.id.tvMonth6MoPrice)
    TextView tvMonth6MoPrice;
    @ViewInject(R.id.tvMonth6SumPrice)
    TextView tvMonth6SumPrice;
    @ViewInject(R.id.tvMonth12SumPrice)
    TextView tvMonth12SumPrice;
    @ViewInject(R.id.tvMonth12MoPrice)
    TextView tvMonth12MoPrice;
    @ViewInject(R.id.tvSave3)
    TextView tvSave3;
    @ViewInject(R.id.tvSave6)
    TextView tvSave6;
    @ViewInject(R.id.tvSave12)
    TextView tvSave12;
    @ViewInject(R.id.ivSelected1)
    ImageView ivSelected1;
    @ViewInject(R.id.ivSelected12)
    ImageView ivSelected12;
    @ViewInject(R.id.ivSelected3)
    ImageView ivSelected3;
    @ViewInject(R.id.ivSelected6)
    ImageView ivSelected6;
    @ViewInject(R.id.rlItem1)
    View rlItem1;
    @ViewInject(R.id.rlItem12)
    View rlItem12;
    @ViewInject(R.id.rlItem3)
    View rlItem3;
    @ViewInject(R.id.rlItem6)
    View rlItem6;
    @ViewInject(R.id.ivAlipaySelect)
    ImageView ivAlipaySelect;
    @ViewInject(R.id.ivWechatSelect)
    ImageView ivWechatSelect;
    @ViewInject(R.id.mUILoadingView)
    UILoadingView mUILoadingView;

    /**
     * Starts false, so the order is sent as Alipay unless the WeChat row has been tapped.
     */
    private boolean isWechat = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created and registered in onCreate. Because it is only unregistered when non-null, onDestroy
     * still works if creation never happened.
     */
    private IWXAPI wechatApi;
    private Runnable bannerRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.lable_subscribe));
        payBannerBeans.clear();
        EventBus.getDefault().register(this);

        {
            // The five blocks add banner cards in display order, each giving an image, a title and
            // a description resource.
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.upgrade_like);
            payBannerBean.setTitleId(R.string.label_payment_title_liked);
            payBannerBean.setDescId(R.string.label_payment_title_liked_de);
            payBannerBeans.add(payBannerBean);
        }

        {
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.upgrade_look);
            payBannerBean.setTitleId(R.string.label_payment_title_visited);
            payBannerBean.setDescId(R.string.label_payment_title_visited_de);
            payBannerBeans.add(payBannerBean);
        }

        {
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.upgrade_suggest);
            payBannerBean.setTitleId(R.string.label_payment_title_suggested);
            payBannerBean.setDescId(R.string.label_payment_title_suggested_de);
            payBannerBeans.add(payBannerBean);
        }

        {
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.upgrade_search);
            payBannerBean.setTitleId(R.string.label_payment_title_search);
            payBannerBean.setDescId(R.string.label_payment_title_search_de);
            payBannerBeans.add(payBannerBean);
        }

        {
            PayBannerBean payBannerBean = new PayBannerBean();
            payBannerBean.setImageId(R.drawable.upgrade_message);
            payBannerBean.setTitleId(R.string.label_payment_title_messages);
            payBannerBean.setDescId(R.string.label_payment_title_messages_de);
            payBannerBeans.add(payBannerBean);
        }

        final BannerPagerAdapter adapter = new BannerPagerAdapter(getApplicationContext());
        adapter.addSkuList(payBannerBeans);
        view_page.setAdapter(adapter);
        // The indicator is sized from the adapter's page count, so it must be attached after the
        // banner list is filled.
        redRound.attachToViewPager(view_page, adapter.getCount());

        // Moves the pager to the next page and wraps to the first after the last. For example, if
        // the adapter reports 5 pages, page 4 goes to 0. It then reposts itself, so the cycle runs
        // every 5000 ms until onDestroy removes it.
        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                int nextItem = view_page.getCurrentItem() + 1;
                if (nextItem == adapter.getCount()) {
                    nextItem = 0;
                }
                view_page.setCurrentItem(nextItem);
                x.task().postDelayed(this, 5000);
            }
        };
        x.task().postDelayed(bannerRunnable, 5000);
        // Preselects the one-month plan so that payItemType holds a real duration before any buy
        // tap, not its initial 0.
        selectItem(0);

        wechatApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false);
        wechatApi.registerApp(getString(R.string.wechat_app_id));
        // If the activity was started with a WeChat response intent, onResp closes the screen
        // whatever the result. Requests from WeChat are ignored.
        wechatApi.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

            }

            @Override
            public void onResp(BaseResp baseResp) {
                int errCode = ((PayResp) baseResp).errCode;
                PaymentActivity.this.finish();
            }
        });
    }

    /**
     * Sends the order for both channels despite its name: useWechat is passed to the server and
     * also picks which client SDK receives the returned order. The loading view is shown first and
     * is dismissed on most failure paths. On a handed-off WeChat payment it stays up until a later
     * close.
     */
    private void buyToAlipay(int payType, final boolean useWechat) {
        ShowLoading();
        ApiClient.createOrder(payType, useWechat, new ResultCallback<ResponseBean>() {

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissLoading();
                ShowTopErrMsg(R.string.request_error);
            }

            @Override
            public void onSuccess(ResponseBean responseBean) {
                // Only a SUCCESS status is parsed as an order. Any other status dismisses loading
                // and shows the generic request error, as a network error does.
                if (responseBean.getStatus() == ResponseCode.SUCCESS) {
                    final CreateOrderBean createOrderBean = JSON.parseObject(responseBean.getResult(), CreateOrderBean.class);
                    if (createOrderBean == null) {
                        ShowTopErrMsg(R.string.request_error);
                        return;
                    }

                    // When the installed WeChat reports a lower API level than this threshold, the
                    // purchase stops quietly with loading dismissed.
                    if (useWechat) {
                        // lowest installed WeChat API level that supports payment
                        boolean isPaySupported = wechatApi.getWXAppSupportAPI() >= 570425345;
                        if (!isPaySupported) {
                            DismissLoading();
                            return;
                        }

                        // Every field of the pay request is copied from the server's order, so the
                        // signature covers values this client does not compute.
                        PayReq payRequest = new PayReq();
                        payRequest.appId = createOrderBean.getAppid();
                        payRequest.partnerId = createOrderBean.getPartnerid();
                        payRequest.prepayId = createOrderBean.getPrepayid();
                        payRequest.packageValue = createOrderBean.getPackagevalue();
                        payRequest.nonceStr = createOrderBean.getNoncestr();
                        payRequest.timeStamp = createOrderBean.getTimestamp();
                        payRequest.sign = createOrderBean.getSign();
                        // If WeChat refuses the request, loading is dismissed. If it accepts, the
                        // result returns later through the start intent handler or the EventBus
                        // event.
                        if (!wechatApi.sendReq(payRequest)) {
                            DismissLoading();
                        }
                    } else {
                        // payV2 blocks until the Alipay flow returns, so it runs on a new thread
                        // rather than the main thread.
                        Runnable payRunnable = () -> payWithAlipay(createOrderBean);

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } else {
                    DismissLoading();
                    ShowTopErrMsg(R.string.request_error);
                }
            }

            @Override
            public void onFinished() {

            }

            // Runs on the worker thread started above. Only the result status string 9000 marks
            // the cached user gold, saves it and closes the screen. Every other status just
            // dismisses loading.
            private void payWithAlipay(CreateOrderBean createOrderBean) {
                PayTask alipay = new PayTask(PaymentActivity.this);
                Map<String, String> result = alipay.payV2(createOrderBean.getBody(), true);
                PayResultParser payResult = new PayResultParser(result);
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    DismissLoading();
                    App.getCurrentUser().setIsgold(1);
                    App.saveCurrentUser();
                    PaymentActivity.this.finish();
                } else {
                    DismissLoading();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the banner loop that would otherwise keep reposting itself after the screen is
        // gone.
        x.task().removeCallbacks(bannerRunnable);
        if (wechatApi != null) {
            wechatApi.unregisterApp();
        }
        // Pairs with the registration in onCreate, so the finished screen no longer receives
        // ResultEvent posts.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any ResultEvent posted while this screen is registered ends the purchase wait and closes the
     * screen. The event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeSuccessEvent(ResultEvent resultEvent) {
        DismissLoading();
        this.finish();
    }

    List<PayBannerBean> payBannerBeans = new ArrayList<PayBannerBean>();
    @ViewInject(R.id.view_page)
    PaymentViewPager view_page;
    @ViewInject(R.id.redRound)
    ViewPageRoundView redRound;

    @ViewInject(R.id.tvAgreement)
    private TextView tvAgreement;

    /**
     * Makes the service and privacy titles inside the tip text tappable, each opening
     * WebBrowseActivity with its title and ApiUrls.baseUrl plus a page path.
     */
    private void initAgreement() {
        String agreementTip = getString(R.string.lable_pay_tip_context);
        SpannableString tipSpannable = new SpannableString(agreementTip);
        final String serviceAgreement = mContext.getResources().getString(R.string.agreement_service);
        final String privacyAgreement = mContext.getResources().getString(R.string.agreement_privacy);

        // The span bounds come from indexOf, so each link title must appear verbatim inside the
        // tip string, or the start would be -1. Only the first occurrence becomes a link.
        tipSpannable.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseThis = Boolean.FALSE;
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra(IntentKeys.webTitle, serviceAgreement);
                intent.putExtra(IntentKeys.webUrl, ApiUrls.baseUrl + getString(R.string.url_team_service));
                startActivity(intent);
            }
        }), agreementTip.indexOf(serviceAgreement), agreementTip.indexOf(serviceAgreement) + serviceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipSpannable.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CloseThis = Boolean.FALSE;
                Intent intent = new Intent(mContext, WebBrowseActivity.class);
                intent.putExtra(IntentKeys.webTitle, privacyAgreement);
                intent.putExtra(IntentKeys.webUrl, ApiUrls.baseUrl + getString(R.string.url_privacy_policy));
                startActivity(intent);
            }
        }), agreementTip.indexOf(privacyAgreement), agreementTip.indexOf(privacyAgreement) + privacyAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvAgreement.setText(tipSpannable);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from flashing a background colour.
        tvAgreement.setHighlightColor(ContextCompat.getColor(App.getInstance(), R.color.transparent));
    }

    /**
     * Forwards span clicks to a plain View.OnClickListener so the link actions can be written as
     * ordinary click handlers.
     */
    class LinkSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public LinkSpan(View.OnClickListener onClickListener) {
            listener = onClickListener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        /**
         * Keeps the default link styling from the superclass, then overrides the underline and the
         * colour.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);    // 去除下划线
            ds.setColor(ContextCompat.getColor(App.getInstance(), R.color.text_color));
        }
    }

    @Override
    protected void onResume() {
        // The toolbar button visibility is reapplied on every resume, not only once in onCreate.
        super.onResume();
        toolbar_rl_back.setVisibility(View.VISIBLE);
        toolbar_rl_none.setVisibility(View.INVISIBLE);
    }

    private int payItemType = 0;

    /**
     * Resets all four plan rows to the unselected background and hides every check mark, then
     * highlights the one row for the index. An index outside 0 to 3 leaves all rows unselected and
     * payItemType unchanged.
     */
    private void selectItem(int index) {
        rlItem12.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_item));
        rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_item));
        rlItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_item));
        rlItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_item));
        ivSelected12.setVisibility(View.GONE);
        ivSelected6.setVisibility(View.GONE);
        ivSelected3.setVisibility(View.GONE);
        ivSelected1.setVisibility(View.GONE);

        // Index 3 is the 12-month row, 2 the 6-month, 1 the 3-month and 0 the 1-month. The chosen
        // DurationType value becomes the plan sent by the next purchase.
        if (index == 3) {
            ivSelected12.setVisibility(View.VISIBLE);
            rlItem12.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_selected));
            payItemType = DurationType.ONE_YEAR.getValue();
        } else if (index == 2) {
            ivSelected6.setVisibility(View.VISIBLE);
            rlItem6.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_selected));
            payItemType = DurationType.SIX_MONTH.getValue();
        } else if (index == 1) {
            ivSelected3.setVisibility(View.VISIBLE);
            rlItem3.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_selected));
            payItemType = DurationType.THREE_MONTH.getValue();
        } else if (index == 0) {
            ivSelected1.setVisibility(View.VISIBLE);
            rlItem1.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_round_pay_selected));
            payItemType = DurationType.ONE_MONTH.getValue();
        }
    }
}
