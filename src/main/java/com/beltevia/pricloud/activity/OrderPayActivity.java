/*
 * Drives the payment screen for one order: it reads the order number, prices, offered pay methods
 * and pre-pay data from the launching intent, then shows the amounts and a single-choice list of
 * pay methods. Confirming asks the server for payment data through GlobalTools.CallPay and, on
 * result code "0", hands it to the Alipay SDK on a worker thread or to the WeChat SDK. Results
 * come back to the main thread through mHandler, which opens the H5 completion page or the WeChat
 * result screen. The selected method id lives in zffs, and the back key and title arrow both route
 * through the cancel dialog.
 */
package com.beltevia.pricloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevia.pricloud.MyApplication;
import com.beltevia.pricloud.R;
import com.beltevia.pricloud.activityh5.H5OrderCompleteActivity;
import com.beltevia.pricloud.adapter.PayWayAdapter;
import com.beltevia.pricloud.entity.CallOrderInfo;
import com.beltevia.pricloud.entity.CallPay;
import com.beltevia.pricloud.entity.PayWayInfo;
import com.beltevia.pricloud.entity.WxPrePay;
import com.beltevia.pricloud.http.GlobalTools;
import com.beltevia.pricloud.http.HttpRequestListener;
import com.beltevia.pricloud.main.BaseActivity;
import com.beltevia.pricloud.main.H5MainActivity;
import com.beltevia.pricloud.ui.LoadingDialog;
import com.beltevia.pricloud.utils.ActivityUtils;
import com.beltevia.pricloud.utils.ToastUtils;
import com.beltevia.pricloud.wxapi.PayResult;
import com.beltevia.pricloud.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zty.utils.AppManager;
import com.zty.utils.SessionCache;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderPayActivity extends BaseActivity {
	/****
	 * 支付方式相关
	 */
	private List<PayWayInfo> payWaylist = new ArrayList<PayWayInfo>();
	/**
	 * Passed unchanged to the server call in CallPayAction; it is replaced by the intent extra in
	 * onCreate.
	 */
	private WxPrePay prePay = new WxPrePay(); //微信预支付信息
	/**
	 * Overwritten with the parsed server reply each time CallPayAction gets a response.
	 */
	private CallPay callPay = new CallPay(); //支付信息实体类
	
	private LinearLayout ll_title_left, ll_pay_confirm;
	private TextView tv_title_mid, tv_order_sum, tv_order_pay, tv_order_netpay;
	private ListView lv_order_payway;
	private LoadingDialog dialog;
	private PayWayAdapter mPayAdapter;
	private String totalprice, payprice, orderNo, h5url, failurl;
	/**
	 * Holds the zid of the checked pay method, which decides the SDK branch after the server
	 * replies; it stays null when no method is offered.
	 */
	public String zffs;
	Typeface tf;
	
	/**
	 * What values of mHandler: SDK_PAY_FLAG carries the Alipay result string and SDK_TO_WX moves
	 * on to the WeChat result screen.
	 */
	private static final int SDK_PAY_FLAG = 1; 
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_TO_WX = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		// Any exception while reading extras is caught, so fields read before the failure keep
		// their values and later ones keep their defaults.
		try {
			if (getIntent().getExtras() != null) {
				orderNo = getIntent().getExtras().getString("orderNo");
				totalprice = getIntent().getExtras().getString("totalprice");
				// Normalises to two decimals, for example "12.345" becomes "12.35" and "5" becomes
				// "5.00".
				totalprice = formatPrice(totalprice);

				payprice = getIntent().getExtras().getString("payprice");
				payprice = formatPrice(payprice);

				// Pay methods arrive as a serialized Object array and each element is cast to
				// PayWayInfo.
				Object[] objs = (Object[]) getIntent().getSerializableExtra("payway");

				prePay = (WxPrePay) getIntent().getSerializableExtra("prePay");
				for (Object obj : objs) {
					payWaylist.add((PayWayInfo) obj);
				}

				h5url = getIntent().getExtras().getString("h5url");
				failurl = getIntent().getExtras().getString("failurl");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog = new LoadingDialog(this);
		// The WeChat API is created and registered once here, and the same instance is used later
		// to send the pay request.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		req = new PayReq();
				
		initview();
	}

	private void initview() {
		tf = Typeface.createFromAsset(getAssets(), "fonts/title_font.otf");

		ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		ll_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPress("取消付款","超时未支付订单将被取消，请尽快支付",3000);
			}
		});
		
		tv_title_mid = (TextView) findViewById(R.id.tv_title_mid);
		tv_title_mid.setTypeface(tf);
		tv_title_mid.setText("支付");

		tv_order_pay = (TextView) findViewById(R.id.tv_order_pay);
		tv_order_sum = (TextView) findViewById(R.id.tv_order_sum);
		tv_order_netpay = (TextView) findViewById(R.id.tv_order_netpay);
		
		tv_order_pay.setTypeface(tf);
		tv_order_sum.setTypeface(tf);
		tv_order_netpay.setTypeface(tf);
		
		tv_order_sum.setText("￥ " + totalprice);
		tv_order_pay.setText("￥ " + payprice);
		tv_order_netpay.setText("￥ " + payprice);

		lv_order_payway = (ListView) findViewById(R.id.lv_order_payway);
		
		//去掉zid为10的支付方式
		for (int i = 0; i < payWaylist.size(); i++) {
			if ("10".equals(payWaylist.get(i).getZid())) {
				payWaylist.remove(i--);
			}
		}
		
		// The first remaining method is checked by default so zffs is set before any tap.
		if(payWaylist.size()>0){
			payWaylist.get(0).setIsChecked(true);
			zffs = payWaylist.get(0).getZid();		//默认选中第一个支付方式
		}
				
		mPayAdapter = new PayWayAdapter(this, payWaylist);
		lv_order_payway.setAdapter(mPayAdapter);
		lv_order_payway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// All items are cleared before the tapped one is checked, which keeps exactly one
				// selection in the list.
				for (int i = 0; i < payWaylist.size(); i++) {
					payWaylist.get(i).setIsChecked(false);		
				}
				payWaylist.get(position).setIsChecked(true);
				zffs = payWaylist.get(position).getZid();
				mPayAdapter.notifyDataSetChanged();
			}
		});
		mPayAdapter.notifyDataSetChanged();

		ll_pay_confirm = (LinearLayout) findViewById(R.id.ll_pay_confirm);
		ll_pay_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the "3" (WeChat) method checks that the app is installed and supports the
				// API before the server is called.
				if ("3".equals(zffs)) {
					if (isWXAppInstalledAndSupported()) {
						CallPayAction();
					} else {
						ToastUtils.showLong(OrderPayActivity.this,"请确认安装微信后支付！");
					}
				} else {
					CallPayAction();
				}

			}
		});
	}

	private void CallPayAction() {
		String token = SessionCache.get().getToken();
		// The loading dialog is shown in onStart and dismissed in onFinish, so it closes on both
		// success and failure.
		GlobalTools.CallPay(token, orderNo, zffs, prePay,new HttpRequestListener() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onResponse(Object response) {
				try {
					Type type = new TypeToken<CallPay>() {}.getType();
					Gson gson = new Gson();
					callPay = gson.fromJson(response.toString(), type);
					
					// A result code of "0" leads to the SDK step. Any other code shows the server
					// message. A successful reply for a zid other than "2" or "3" does nothing
					// further.
					if("0".equals(callPay.getResultCode())){
						if (zffs.equals("2")) {
							//支付宝
							callAliPay(callPay.getData().getSign());
						} else if (zffs.equals("3")) {
							//微信
							onWxPayReq(callPay.getData().getCallOrder(),payprice);
						} 
					}else{
						ToastUtils.showShort(OrderPayActivity.this,callPay.getMsg());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();  
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
		});

	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity, the main thread, so
	 * toasts and navigation triggered from the Alipay worker thread run on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					// 同步获取结果
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(OrderPayActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
						finishto(true);			//支付成功
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(OrderPayActivity.this, "支付结果确认中",Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败
							Toast.makeText(OrderPayActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
						}
						// The pending status "8000" is treated like a failure and goes to the fail
						// URL.
						finishto(false);		//支付失败
					}
					break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderPayActivity.this, "检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
				break;
			}
			case SDK_TO_WX:{
				Bundle bundle = new Bundle();
				// totalprice is already two-decimal text, so reformatting leaves it unchanged, for
				// example "12.35" stays "12.35".
				totalprice = df.format(Double.parseDouble(totalprice));
				bundle.putSerializable("ordername", "WXPAY");
				bundle.putSerializable("ordernumber", orderNo);
				bundle.putSerializable("orderamount", totalprice);
				bundle.putSerializable("payamount", payprice);
				bundle.putSerializable("h5url", h5url);
				bundle.putSerializable("failurl", failurl);
				ActivityUtils.to(OrderPayActivity.this, WXPayEntryActivity.class,bundle);
				
				// This screen is closed so the WeChat result screen replaces it in the back stack.
				OrderPayActivity.this.finish();
				break;
			}
			default:
				break;
			}
		};

	};

	/**
	 * Both outcomes open the H5 completion page, with h5url on success or failurl otherwise. They
	 * reload the H5 main page when the old-version flag is set, then close every activity except
	 * the main one.
	 */
	private void finishto(boolean success){
		if(success){
			Bundle bundle = new Bundle();
			bundle.putString("h5url", h5url);
			ActivityUtils.to(OrderPayActivity.this,H5OrderCompleteActivity.class, bundle);		//支付成功，返回H5
			if(MyApplication.isoldversion){
				H5MainActivity.Reload();
			}
			AppManager.getInstance().finishActivityExceptMain();
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("h5url", failurl);
			ActivityUtils.to(OrderPayActivity.this,H5OrderCompleteActivity.class, bundle);		//支付失败，返回H5
			if(MyApplication.isoldversion){
				H5MainActivity.Reload();
			}
			AppManager.getInstance().finishActivityExceptMain();
		}
	}
	
	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void callAliPay(final String payInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes in the Alipay SDK, then its raw
				// result string is posted to mHandler as SDK_PAY_FLAG.
				PayTask alipay = new PayTask(OrderPayActivity.this);
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Always gives at least one integer digit and exactly two decimals, so 0.5 formats as "0.50".
	 */
	DecimalFormat df = new DecimalFormat("#####0.00");
	PayReq req;
    IWXAPI msgApi;
    /**
	 * 微信支付
	 * 
	 * @param wxpay
	 * @param payprice
	 */
	@SuppressWarnings("unused")
	private void onWxPayReq(CallOrderInfo wxpay,String payprice)
	{
	    // Fills the shared PayReq with the server-signed fields from the call-order data.
	    // packageValue is the fixed value this request type uses.
	    req.appId = wxpay.getAppid();
		req.partnerId = wxpay.getPartnerid();
		req.prepayId = wxpay.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxpay.getNoncestr();
		req.timeStamp = wxpay.getTimestamp();
		req.sign = wxpay.getSign();
		
		Bundle bundle = new Bundle();
		totalprice = df.format(Double.parseDouble(totalprice));
		
		msgApi.sendReq(req);
		// SDK_TO_WX is posted right after sending, so navigation to the WeChat result screen does
		// not wait for the payment outcome.
		mHandler.sendEmptyMessage(SDK_TO_WX);
	}
	
	
	//判断是否安装了微信
	private boolean isWXAppInstalledAndSupported() {
	    // Builds a separate API instance just for the installed and supported check, leaving
	    // msgApi untouched.
	    IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	    msgApi.registerApp("YOUR_WX_APP_ID");
	    boolean sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled()
	            && msgApi.isWXAppSupportAPI();
	    return sIsWXAppInstalledAndSupported;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键弹出取消付款确认框
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPress("取消付款","超时未支付订单将被取消，请尽快支付",3000);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public String formatPrice(String price) {
		// BigDecimal parses the text exactly before rounding half up, so values such as "2.675"
		// round to 2.68. Then the result goes through double and df.
		BigDecimal bd = new BigDecimal(price);
		//保留两位小数，四舍五入
		bd = bd.setScale(2,BigDecimal.ROUND_HALF_UP);
		double dl = bd.doubleValue();
		return df.format(dl);
	}
	
	/**
	 * The third argument picks the OK action. Only 3000 is handled, and it leaves the payment
	 * flow. Any other value just closes the dialog.
	 */
	public void onBackPress(final String dltitle,String dlcontent,final int operation){
	    final AlertDialog dlg = new AlertDialog.Builder(OrderPayActivity.this).create();
	    dlg.show();
	    Window window = dlg.getWindow();
	    // After show(), the alert's window content is replaced with the custom cancel layout, and
	    // an empty drawable leaves only that layout's own background visible.
	    window.setContentView(R.layout.layout_cancelpay);

	    window.setBackgroundDrawable(new BitmapDrawable());
	    
	    TextView title = (TextView)window.findViewById(R.id.tv_dialog_title);
	    title.setText(dltitle);
	    
	    TextView content = (TextView)window.findViewById(R.id.tv_dialog_content);
	    content.setText(dlcontent);
	    
	    TextView ok=(TextView)window.findViewById(R.id.btn_ok);
	    ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(operation){
				case 3000:
					// With the old-version flag set, the H5 main page is reopened with a refresh
					// flag before the other activities are closed.
					if(MyApplication.isoldversion){
						Bundle bundle = new Bundle();
						bundle.putBoolean("isrefresh", true);
						ActivityUtils.to(OrderPayActivity.this, H5MainActivity.class,bundle);
					}
					AppManager.getInstance().finishActivityExceptMain();
					break;
				}
				dlg.cancel();
			}
		});
	    
	    TextView cancel=(TextView)window.findViewById(R.id.btn_cancel);
	    cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
}
