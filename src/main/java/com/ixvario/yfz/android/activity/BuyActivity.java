/*
 * Shows the book's price from IAPConfig.MONEY and, when the buy button is tapped, sends an order
 * request to RemoteService with the device IMEI and IAPConfig.APPNAME. The result arrives later
 * through the CallBack. A reply with an order id sets the static purchase flag and closes this
 * screen. Any other reply, including a null one, leaves the screen open and shows a long toast so
 * the user can try again.
 */
package com.ixvario.yfz.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;
import com.ixvario.yfz.android.core.RemoteService;
import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.CallBack;
import com.ixvario.yfz.android.util.EnvironmentUtils;

import iap.IAPConfig;

/**
 * 购买页面：显示价格，点击购买向服务器下单
 */
public class BuyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy);
		((TextView) findViewById(R.id.book_price)).setText(IAPConfig.MONEY);
		findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RemoteService.alipayOrder(EnvironmentUtils.getIMEI(BuyActivity.this),
						IAPConfig.APPNAME, new CallBack<ResponseEntity>() {
							@Override
							public void doFinish(ResponseEntity responseEntity) {
								// Only an answer that carries an orderId unlocks the book.
								if (responseEntity != null
										&& responseEntity.getModelData() != null
										&& responseEntity.getModelData().get("orderId") != null) {
									// The flag is a static field, so it holds only while the
									// process lives; nothing in this screen stores it anywhere
									// else.
									IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
									finish();
								} else {
									Toast.makeText(BuyActivity.this, "购买未完成，请稍候重试",
											Toast.LENGTH_LONG).show();
								}
							}
						});
			}
		});
	}
}
