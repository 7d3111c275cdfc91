/*
 * Handles the WeChat payment result for an order and shows a receipt screen with follow-up
 * navigation. The order details come from the launching intent's extras; when they are absent, the
 * activity only broadcasts a result action, and any WeChat response is reported with a toast
 * before it closes. When details are present, it builds the receipt views and a result dialog
 * before registering with the WeChat API, because onResp and the dialog buttons write into those
 * views. Success and failure then move on to H5 pages and close the other activities except the
 * main one. A red-envelope dialog, handler and share popup let the user share a link to WeChat
 * friends or moments.
 */
package com.beltevia.pricloud.wxapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5ActiveActivity;
import com.beltevia.pricloud.activityh5.H5OrderCompleteActivity;
import com.beltevia.pricloud.entity.CallBackInfo;
import com.beltevia.pricloud.entity.OrderNumberInfo;
import com.beltevia.pricloud.main.BaseActivity;
import com.beltevia.pricloud.main.H5MainActivity;
import com.beltevia.pricloud.utils.ActivityUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zty.utils.AppManager;

/*
 * 微信支付回调界面，功能：从微信回调接口获取支付结果，将支付结果返回界面
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    /**
     * Message code sent to mHandler when the red-envelope dialog is tapped; handleMessage then
     * opens the share popup.
     */
    private static final int MSG_RED = 1; //弹出分享面板消息

    private IWXAPI api; //微信客户端api
    private static final String TAG = "MicroMsg.WXPayEntryActivity";

    private LinearLayout ll_title_left; //Head左侧按钮
    private LinearLayout ll_title_right;//Head右侧按钮
    private TextView tv_title_mid; //Head中间TextView
    private ScrollView sv_wxorder; //微信订单
    private TextView tv_order_name; //订单名称
    private TextView tv_order_number; //订单号
    private TextView tv_order_amount; //订单金额
    private TextView tv_order_payamount;//微信支付
    private Button btn_vieworder; //查看订单
    private Button btn_continuebuy;//继续购物

    private LoadingWxDialog dialog; //加载对话框

    private String ordername; //传递过来的参数——>订单类型
    private String ordernumber; //传递过来的参数——>订单号
    private String orderamount; //传递过来的参数——>订单金额
    private String payamount; //传递过来的参数——>微信支付

    /**
     * Second-payment flag from the extras, false if not supplied. On failure it makes onResp
     * simply finish instead of opening the fail page, and it skips the order-list page in onClick.
     */
    private boolean istwice = false; //二次支付标记

    private String h5url;//成功跳转H5地址
    private String failurl;//失败跳转H5地址

    private LinearLayout ll_sendred;//弹框

    private CallBackInfo callback;
    private OrderNumberInfo orderid = new OrderNumberInfo();
    private String redurl;
    /**
     * App launcher icon wrapped for the share SDK; built in onCreate and attached as media to both
     * share actions.
     */
    UMImage umengimg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_wxorder);

        // Each extra stays null when the intent carries no bundle or lacks that key; istwice then
        // keeps its false default.
        if (getIntent().getExtras() != null) {
            ordername = getIntent().getExtras().getString("ordername");
            ordernumber = getIntent().getExtras().getString("ordernumber");
            orderamount = getIntent().getExtras().getString("orderamount");
            payamount = getIntent().getExtras().getString("payamount");
            h5url = getIntent().getExtras().getString("h5url");
            failurl = getIntent().getExtras().getString("failurl");
            istwice = getIntent().getExtras().getBoolean("istwice");
        }

        // A null ordername is the only test for an intent without order extras. Here the payment
        // layout is hidden and a broadcast with action "com.brirolor.wxpay.result" is sent, with
        // no extras attached.
        if (ordername == null) {
            LinearLayout ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
            ll_wxpay.setVisibility(View.GONE);
            Intent intent = new Intent();
            intent.setAction("com.brirolor.wxpay.result");
            sendBroadcast(intent);
        } else {
            // The views and dialog must exist before handleIntent below, since onResp writes into
            // tv_title_mid, dialog and sv_wxorder whenever ordername is non-empty.
            initview();
            //微信支付结果反馈对话框
            dialog = new LoadingWxDialog(this);
            // The dialog stays open until a result comes through onResp or the user taps its
            // success or failure button, which both go to onClick.
            dialog.show();
            //成功按钮点击事件
            dialog.btn_success.setOnClickListener(this);
            //失败按钮点击事件
            dialog.btn_failed.setOnClickListener(this);
        }

        //App到微信的通道
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // The intent is handed to the WeChat API with this activity as handler, so a response
        // carried by the intent is delivered to onResp.
        api.handleIntent(getIntent(), this);

        umengimg = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
    }

    private void initview() {
        // The title font loads from the app's assets on each call; a missing font file would make
        // creation fail.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        ll_title_left.setVisibility(View.GONE);
        tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
        tv_title_mid.setText("微信支付");
        tv_title_mid.setTypeface(tf);
        ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
        ll_title_right.setVisibility(View.GONE);
        sv_wxorder = (ScrollView) findViewById(R.id.sv_wxorder); //三方小票布局

        tv_order_name = (TextView) findViewById(R.id.tv_order_name); //订单类型
        tv_order_number = (TextView) findViewById(R.id.tv_order_number); //订单号
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount); //订单金额
        tv_order_payamount = (TextView) findViewById(R.id.tv_order_payamount); //微信支付
        // The name label shows a fixed caption and the number goes beside it, so ordername itself
        // is never displayed.
        tv_order_name.setText("订单号");
        tv_order_number.setText(ordernumber);
        tv_order_amount.setText("订单金额：" + orderamount);

        // Only the "WXPAY" order type shows the WeChat paid amount line; any other type hides it.
        // ordername is non-null here, since initview runs only in the else branch of onCreate.
        if (ordername.equals("WXPAY")) {
            tv_order_payamount.setText("微信支付：" + payamount);
        } else {
            tv_order_payamount.setVisibility(View.GONE);
        }

        btn_vieworder = (Button) findViewById(R.id.btn_vieworder); //查看订单
        btn_vieworder.setOnClickListener(this);
        btn_continuebuy = (Button) findViewById(R.id.btn_continuebuy); //继续购物
        btn_continuebuy.setOnClickListener(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() current; ordername and the other extras
        // keep the values read in onCreate, so onResp still takes the branch chosen then.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * 微信发送请求到应用时的回调
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 微信支付结果回调
     * ***/
    @Override
    public void onResp(BaseResp resp) {
        // The branch depends on whether this instance was opened with order extras. Without them
        // the response is only reported by a toast and the activity closes.
        if (!TextUtils.isEmpty(ordername)) {
            // An errCode of 0 counts as success; every other code, such as a cancel, takes the
            // failure path.
            if (String.valueOf(resp.errCode).equals("0")) {
                tv_title_mid.setText("支付成功");
                dialog.tv_wx_code.setText("支付成功");
                // Both values of istwice lead to the same step: when h5url is non-null, the H5
                // order-complete page opens with it as its "h5url" parameter.
                if (!istwice) {//不是二次支付
                    if (h5url != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("h5url", h5url);
                        ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
                    }
                } else {
                    if (h5url != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("h5url", h5url);
                        ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
                    }
                }
                // Runs after the new page has been started, so the other activities except the
                // main one close while the completion page stays.
                AppManager.getInstance().finishActivityExceptMain();
                // With the old-version flag set, the main H5 screen is reloaded so it shows the
                // new order state.
                if (MyApplication.isoldversion) {
                    H5MainActivity.Reload();
                }
            } else {
                dialog.tv_wx_code.setText("支付失败");
                tv_title_mid.setText("支付失败");
                // For a first payment the fail page opens with failurl under the same "h5url" key
                // the success page uses. For a second payment the screen just closes.
                if (!istwice) {//不是二次支付
                    Bundle bundle = new Bundle();
                    bundle.putString("h5url", failurl);
                    ActivityUtils.to(this, H5OrderCompleteActivity.class, bundle);
                    if (MyApplication.isoldversion) {
                        H5MainActivity.Reload();
                    }
                    AppManager.getInstance().finishActivityExceptMain();
                } else {
                    finish();
                }
            }
            if (dialog != null)
                dialog.dismiss();
            // Once the result is shown, the dialog goes away and the receipt scroll view appears
            // behind it.
            sv_wxorder.setVisibility(View.VISIBLE);

        } else {
            String result = "";
            // Type 5 is checked as the payment response type; other response types get no toast
            // and only finish.
            if (resp.getType() == 5) { //支付结果类型
                switch (resp.errCode) {
                    // ERR_OK here means WeChat reported success, but the order is not confirmed on
                    // this screen, so the user is told to refresh the order later. Codes not
                    // listed leave the result string empty.
                    case BaseResp.ErrCode.ERR_OK:
                        result = "正在处理中，请稍后刷新订单查看支付结果";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result = "用户取消";
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        result = "失败";
                        break;
                    default:
                        break;
                }
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vieworder: //查看订单
                // The other activities are closed first, then the order list page opens with
                // "isall" set, for first payments only, and this screen finishes.
                AppManager.getInstance().finishActivityExceptMain();
                try {
                    if(!istwice) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "view/product/productorderlist.html");
                        bundle.putBoolean("isall", true);
                        ActivityUtils.to(this, H5ActiveActivity.class, bundle);
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_continuebuy: //继续购物
                AppManager.getInstance().finishActivityExceptMain();
                break;
            // Manual confirmation through the dialog button: it shows the same success text and
            // receipt as onResp, without any page change.
            case R.id.btn_success: //成功按钮
                try {
                    tv_title_mid.setText("支付成功");
                    dialog.tv_wx_code.setText("支付成功");
                    if (dialog != null)
                        dialog.dismiss();
                    sv_wxorder.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Manual failure through the dialog button: the failure text is set, the dialog closes
            // and the other activities except the main one are finished.
            case R.id.btn_failed: //失败按钮
                try {
                    dialog.tv_wx_code.setText("支付失败");
                    tv_title_mid.setText("支付失败");
                    if (dialog != null)
                        dialog.dismiss();
                    AppManager.getInstance().finishActivityExceptMain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //重写onKeyDown方法，回到主界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed, returning true, so this activity is not simply popped; the other
        // activities except the main one close instead. All other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityExceptMain();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    //红包分享对话框
    public void onUpdatePress(final int operation, String sharesum) {
        // The custom layout is set on the window after show(), and the transparent background lets
        // its artwork show without the default dialog frame.
        final AlertDialog dlg = new AlertDialog.Builder(WXPayEntryActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.layout_dialog_redenvelope);
        window.setBackgroundDrawable(new BitmapDrawable());
        // Kept in a field because the share popup opened later through mHandler anchors itself to
        // this view.
        ll_sendred = (LinearLayout) window.findViewById(R.id.ll_sendred);
        ImageView iv_pick_close = (ImageView) window.findViewById(R.id.iv_pick_close);
        TextView tv_share_number = (TextView) window.findViewById(R.id.tv_share_number);
        // sharesum is inserted as given, so the text reads for example "恭喜获得3个红包可分享" for "3".
        tv_share_number.setText("恭喜获得" + sharesum + "个红包可分享");

        ll_sendred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only operation 1000 acts: it closes the dialog and posts MSG_RED, so the popup
                // is created in the message loop after the dialog is gone. Other values make a tap
                // do nothing.
                switch (operation) {
                    case 1000:
                        dlg.cancel();
                        mHandler.sendEmptyMessage(MSG_RED);
                        break;
                }
            }
        });

        iv_pick_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.cancel();
            }
        });
    }

    /**
     * Created while the activity is built, so it is tied to that thread's looper, and its messages
     * run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RED:
                    // The popup shows itself in its constructor, so creating it is enough to
                    // display it.
                    new PopupHead(WXPayEntryActivity.this, ll_sendred);
                    break;
            }
        }
    };

    //分享面板的View
    public class PopupHead extends PopupWindow {

        /**
         * Builds and shows a full-screen sharing panel. The content fades in while the inner
         * button panel plays its menu animation.
         */
        public PopupHead(Context mContext, View parent) {
            View view = View.inflate(mContext, R.layout.item_share_pop, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menushow));

            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // A focusable popup with an outside-touch flag and a background drawable lets taps
            // outside and the back key reach it.
            setFocusable(true);
            setOutsideTouchable(true);
            setBackgroundDrawable(new BitmapDrawable());
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(view);
            // Anchored to ll_sendred at the bottom of the screen, so onUpdatePress must have run
            // before this popup is created.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            ll_popup.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Dismisses on back key down but returns false, so the event still goes on to
                    // other handlers.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    return false;
                }
            });
            TextView tv_weixin = (TextView) view.findViewById(R.id.tv_share_weixin);
            TextView tv_share_wx_circle = (TextView) view.findViewById(R.id.tv_share_wx_circle);

            Button btCancel = (Button) view.findViewById(R.id.item_popupwindows_cc);

            tv_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share goes to a WeChat chat with the app name plus "红包" as text and
                    // title, redurl as link and the launcher icon as image; the listener reports
                    // the result by toast.
                    new ShareAction(WXPayEntryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(getString(R.string.app_name) + "红包")
                            .withTitle(getString(R.string.app_name) + "红包")
                            .withTargetUrl(redurl)
                            .withMedia(umengimg)
                            .setCallback(umShareListener)
                            .share();
                    // Right after the share starts, the popup closes and the other activities
                    // except the main one are finished.
                    dismiss();
                    AppManager.getInstance().finishActivityExceptMain();
                }
            });

            tv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same share as the chat button, but posted to WeChat moments, followed by the
                    // same popup close and cleanup.
                    new ShareAction(WXPayEntryActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(getString(R.string.app_name) + "红包")
                            .withTitle(getString(R.string.app_name) + "红包")
                            .withTargetUrl(redurl)
                            .withMedia(umengimg)
                            .setCallback(umShareListener)
                            .share();
                    dismiss();
                    AppManager.getInstance().finishActivityExceptMain();
                }
            });

            //取消分享
            btCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Shows a short toast with the platform name for success, error and cancel; the error's
     * Throwable is not used.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WXPayEntryActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(WXPayEntryActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WXPayEntryActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
