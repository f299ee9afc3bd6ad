/*
 * Shows a book city screen: an auto flipping image banner on top and a list of single book apps
 * fetched from the remote service. onCreate runs initView, initData and setListener in that order,
 * so the list view exists before the request's callback hands parsed books to initAdapter. The
 * activity also serves as an IBookListActivity by exposing its list view.
 */
package com.ixvario.yfz.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;
import com.ixvario.yfz.android.core.IBookListActivity;
import com.ixvario.yfz.android.core.RemoteService;
import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.CallBack;
import com.ixvario.yfz.android.core.util.JsonUtil;
import com.ixvario.yfz.android.entity.AdminAppSingleBook;
import com.ixvario.yfz.android.util.EnvironmentUtils;
import com.ixvario.yfz.android.viewflow.CircleFlowIndicator;
import com.ixvario.yfz.android.viewflow.ImageAdapter;
import com.ixvario.yfz.android.viewflow.ViewFlow;

import java.util.List;

public class BookCityActivity extends BaseActivity implements IBookListActivity{

	private ImageButton back_btn;

	private ViewFlow viewFlow;

	private ListView listView;
	
	private BookCityAdapter bookCityAdapter;
	
	private List<AdminAppSingleBook> listbook;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_city);
		
		initView();
		initData();
		setListener();
	}
	
	
	public void initView(){
		listView = (ListView) findViewById(R.id.book_city_list);
		back_btn = (ImageButton) findViewById(R.id.book_city_btnBack);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);

		// The banner is fully set up in initView, so it runs even when the book request later
		// fails.
		viewFlow.setAdapter(new ImageAdapter(this));
		viewFlow.setSideBuffer(2); 
		
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(4500);
		viewFlow.setSelection(3000); 
		viewFlow.startAutoFlowTimer(); 
	}
	
	
	/**
	 * 初始化
	 */
	public void initData(){
		// Offline, no request is sent and the list stays empty.
		if (EnvironmentUtils.getNetworkStatus(getApplicationContext())==EnvironmentUtils.NO_INTERNET_CONNECTION) {
			Toast.makeText(this, "当前网络环境差，请确认联网", Toast.LENGTH_SHORT).show();
		} else {
		
			// The answer arrives in doFinish, which reads the book list from the "singleBookApps"
			// entry of the model data.
			RemoteService.getSingleBookApps(new CallBack<ResponseEntity>() {
				
				@Override
				public void doFinish(ResponseEntity responseEntity) {
					try {
						// The adapter is created only after parsing succeeds. On a parse error,
						// or with no answer, the user is told and no list appears.
						listbook = JsonUtil.jsonMapToList(
								responseEntity.getModelData(), "singleBookApps",
								AdminAppSingleBook.class);
						initAdapter();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(BookCityActivity.this, "当前网络不给力，请稍候重试！",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	/**
	 * Builds a new adapter over listbook each time it is called and gives it the list view.
	 */
	public void initAdapter(){
		bookCityAdapter = new BookCityAdapter(listbook,this);
		listView.setAdapter(bookCityAdapter);
		bookCityAdapter.setListView(listView);
	}
	
	/**
	 * The back button only finishes this activity.
	 */
	public void setListener(){
		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				BookCityActivity.this.finish();
			}
		});
	}

	/**
	 * Returns the list view to callers that use this activity through IBookListActivity.
	 */
	@Override
	public ListView getListView() {
		return listView;
		
	}

}
