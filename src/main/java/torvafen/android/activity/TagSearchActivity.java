/*
 * Lets the user pick a topic label and returns its name to the caller as the topicname extra with
 * RESULT_OK. The list starts with hot topics. Typing a keyword runs a search one second after the
 * last change, or at once on Enter, and clearing the text reloads hot topics. loadTopics reshapes
 * a shared header row and queries ContentLabelResourceImpl, and its callback fills
 * TagSearchResultAdapter and toggles the empty-state text. For a logged-in user the header offers
 * to save the typed keyword as a new label.
 */
package torvafen.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvafen.hedone.api.ContentLabelResourceImpl;
import com.torvafen.hedone.model.ContentLabelDTO;

import java.util.List;

import torvafen.android.activity.base.BaseActivity;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.device.DeviceUtil;
import torvafen.android.util.UserLoginUtil;

@SuppressLint("InflateParams")
public class TagSearchActivity extends BaseActivity implements View.OnKeyListener{
	TextView cancelButton;
	String keyword;
	EditText searchEdit;
    ListView topicListView;
    TextView noDataText;
    View noDataLoading;
    
	private TextView headerTitle; //标题，可增可减
	private TextView createTopicText; //新建话题，可增可减
	private View createTopicLayout; //整个新建话题
	private View headerView;

    private TagSearchResultAdapter resultAdapter;

	/**
	 * A single shared Runnable, so removeCallbacks can cancel the pending search before a new one
	 * is posted.
	 */
	private final Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			submitSearch();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_search);

        topicListView = (ListView) findViewById(R.id.mSearchTopicList);
		searchEdit = (EditText) findViewById(R.id.mSearchEdittext);
		cancelButton = (TextView) findViewById(R.id.mCancleButton);
		noDataText = (TextView) findViewById(R.id.noData_Tv);
		noDataLoading = findViewById(R.id.mNoDataLoaing);
		
		//加载时 初始头显示设置
		headerView= LayoutInflater.from(this).inflate(R.layout.item_group_tag_search_result,null);
		headerTitle = (TextView) headerView.findViewById(R.id.mTitle);
		headerTitle.setText("热门话题");
		createTopicText = (TextView) headerView.findViewById(R.id.mCreateNewTopic);
		createTopicLayout = headerView.findViewById(R.id.mCreateNewTopicLayout);
               
		// The last argument decides whether the header row can be clicked; keyword has not been
		// assigned yet when onCreate reaches this check.
		if(CheckUtil.isEmpty(keyword)){
			topicListView.addHeaderView(headerView, null, false);			
		}else{
			topicListView .addHeaderView(headerView, null, true);
		}
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtil.hideSoftInput(TagSearchActivity.this);
				finish();
			}
		});
	
		topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts the header row as well, so the item is taken from the list's own
				// wrapping adapter, which accounts for the header, rather than from resultAdapter
				// directly.
				String tagName = (String)parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("topicname",tagName);
				setResult(RESULT_OK,intent);
				finish();				
			}
		});

		hideActionBar();
        resultAdapter = new TagSearchResultAdapter(this);
        loadTopics("", 0);
        topicListView.setAdapter(resultAdapter);
		
		searchEdit.setOnKeyListener(this);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text searches at once and restores hot topics. Otherwise any pending
				// search is cancelled and a new one posted, so typing "abc" quickly sends a single
				// query for "abc" one second after the last key.
				keyword = searchEdit.getText().toString().trim();
				if(CheckUtil.isEmpty(keyword)){
					submitSearch();
				}else{
					searchEdit.removeCallbacks(searchRunnable);
					searchEdit.postDelayed(searchRunnable, 1000);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 搜索
	 */
	final void submitSearch() {
		// Type 1 queries by keyword; type 0 asks for hot topics with an empty query string.
		if (!CheckUtil.isEmpty(keyword)) {
			//有关键词
			loadTopics(keyword,1);
		} else {
			loadTopics("",0);
		}
	}
	/**
	 * 话题搜索
	 * @param queryStr
	 * @param type
	 */
	private void loadTopics(final String queryStr, final int type) {
		// Type 0 removes the header and adds it back as non-selectable, so it is never added
		// twice. A keyword search keeps the header, with a create action, only for a logged-in
		// user and removes it otherwise.
		if(type == 0){
			topicListView.removeHeaderView(headerView);
			topicListView.addHeaderView(headerView, null, false);
			headerTitle.setText("热门话题");				
			createTopicText.setVisibility(View.GONE);				
		}else if(UserLoginUtil.isLoggedIn()){
			headerTitle.setText(keyword);
			createTopicText.setVisibility(View.VISIBLE);
			createTopicLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ContentLabelDTO contentLabelDTO = new ContentLabelDTO();
					// keyword is read when the user taps, not when the listener is built, so the
					// saved label is the text at tap time.
					contentLabelDTO.label = keyword;
					ContentLabelResourceImpl contentLabelResource =  ContentLabelResourceImpl.getInstance();
					HttpUIExecuter.ExecuteResultListener executeListener = new HttpUIExecuter.ExecuteResultListener() {
						
						@Override
						public void onHttpResult(boolean isSuccess, Object result) {
							String tag=(String) result;
							if(isSuccess){
								// The screen returns only after a successful save with a non-empty
								// result, and it returns keyword rather than the string sent back.
								if(!CheckUtil.isEmpty(tag)){
									Intent intent=new Intent();
									intent.putExtra("topicname", keyword);
									setResult(RESULT_OK,intent);
									finish();								
								}
							}							
						}
					};				
					contentLabelResource.save(contentLabelDTO, executeListener);						
				}
			});			
		}else {
			topicListView.removeHeaderView(headerView);
		}
		
		ContentLabelResourceImpl contentLabelResource = ContentLabelResourceImpl.getInstance();
		HttpUIExecuter.ExecuteResultListener executeListener = new HttpUIExecuter.ExecuteResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onHttpResult(boolean isSuccess, Object result) {
				List<String> topics = (List<String>) result;
                // The loading view is shown first and hidden only on success, so a failed query
                // leaves it visible and the list as it was.
                noDataLoading.setVisibility(View.VISIBLE);
				if (isSuccess) {
                    noDataLoading.setVisibility(View.GONE);
                    if(CheckUtil.isEmpty(topics)) {
                        resultAdapter.clear();
                        // The adapter keeps queryStr for highlighting, so rows are coloured by the
                        // query that produced them even if keyword has changed since.
                        resultAdapter.keyword = queryStr;
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        resultAdapter.keyword = queryStr;
                        resultAdapter.clear();
                        resultAdapter.appendItems(topics);
                    }
				}
			}
		};
		
		contentLabelResource.query(type, 0, 0, queryStr, executeListener);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 输入enter 搜索键
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			submitSearch();
		}
		return false;
	}
}
