/*
 * Builds a search screen that shows server-supplied hot keywords and a locally stored search
 * history, then opens a result screen for the chosen keyword. onCreate builds the tag containers
 * in code, asks the cloud service for hot words, reads the "flag" extra and loads the history.
 * When the request succeeds, loadData adds one clickable tag per word, either to a horizontal row
 * or to a wrapping flow layout, depending on whether any history exists. A keyword typed, tapped
 * as a tag or picked from the history list is saved through save and then sent as the "keywords"
 * extra to one of three result activities chosen by flag.
 */
package com.zensaro.weishimei.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.community.CommunitySearchResultActivity;
import com.zensaro.weishimei.activity.community.HomeSearchResultActivity;
import com.zensaro.weishimei.activity.community.RecipeSearchResultActivity;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.shitou.flowlayout.FlowTextLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 热门标签UI
 */
public class SearchActivity extends Activity implements View.OnClickListener {
    private ImageButton mIbtnBack;
    private ListView mLvSearchHistory;
    private Button mBtnSearch;
    private Button mBtnClean;
    private EditText mEtSearchHistory;
    private LinearLayout mLlSearchHistory;
    private ArrayAdapter<String> arr_adapter;
    private LinearLayout mLlFlowlayout;
    private FlowTextLayout flowLayout;
    private HorizontalScrollView mSvSearchHorizontal;
    private LinearLayout mLinearLayout;
    private ScrollView scrollView;
    private RelativeLayout rl;
    /**
     * Hot keywords from the server, in response order; each successful request appends to it, and
     * loadData builds one tag per entry.
     */
    private ArrayList<String> list = new ArrayList<String>();
    /**
     * History shown in the list view, newest first, because initSearchHistory inserts each stored
     * entry at index 0.
     */
    private List<String> mHistoryList;

    /**
     * Chooses the result screen: 0 community, 1 recipe, 2 home. It is read from the "flag" extra
     * with -1 as default, and with -1 or any other value no switch case matches, so picking a
     * keyword does nothing.
     */
    private int flag;
    /**
     * Shared by the search button and tag click handlers; the history list handler and the home
     * case use local intents instead.
     */
    private Intent intent;
    /**
     * Static, so one Toast instance outlives the activity and is reused by showToast.
     */
    private static Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mBtnClean= (Button) findViewById(R.id.btn_clean);
        mBtnSearch= (Button) findViewById(R.id.btn_search);
        
        mIbtnBack= (ImageButton) findViewById(R.id.ibtn_back);
        mIbtnBack.setOnClickListener(this);

        mLlFlowlayout= (LinearLayout) findViewById(R.id.ll_flowlayout);

        mLlSearchHistory= (LinearLayout) findViewById(R.id.ll_search_history);

        mEtSearchHistory= (EditText) findViewById(R.id.et_search_history);
        mLvSearchHistory= (ListView) findViewById(R.id.lv_search_history);

        mSvSearchHorizontal= (HorizontalScrollView) findViewById(R.id.sv_search_horizontal);
        mSvSearchHorizontal.setHorizontalScrollBarEnabled(false);

        rl= (RelativeLayout) findViewById(R.id.rl);
        //搜索记录列表
        mHistoryList=new ArrayList<String>();
        //创建热搜标签布局
        initFlowLayout();
        // initFlowLayout must run first: it creates scrollView and mLinearLayout, which are null
        // until then.
        rl.addView(scrollView);

        //"热搜"按钮定义
        TextView hotTextView=new TextView(this);
        hotTextView.setText("热搜");
        // dip2px gives pixels, but setTextSize(float) reads sp, so the value is scaled twice; at
        // density 2.0, 7 becomes 14 sp.
        hotTextView.setTextSize(dip2px(7));
        hotTextView.setTextColor(Color.parseColor("#3a3a3a"));
        hotTextView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity=Gravity.CENTER_HORIZONTAL;
        // dip2px(11) at density 1.5 is (int)(16.5 + 0.5) = 17 px of left margin.
        params.setMargins(dip2px(11), 0, 0, 0);
        // 设置文本控件的布局参数
        hotTextView.setLayoutParams(params);
        // 把文本控件加入到布局中
        mLinearLayout.addView(hotTextView, 0);

        // Adding the label at index 0 before any hot words arrive keeps "热搜" first in the row,
        // since loadData appends tags after it.
        mSvSearchHorizontal.addView(mLinearLayout);

        // Asynchronous: tags appear only when the callback fires, so flag and the history loaded
        // below are already set by then.
        requestHotWords();

        // Read after requestHotWords, but before any tag exists to be tapped, so click handlers
        // always see the final value.
        flag=getIntent().getIntExtra("flag",-1);

        //查找之前的搜索历史并显示
        initSearchHistory();
    }

    /**
     * Sends an empty message to the "HandleKeyWord" cloud service without signing and collects
     * each element's "keyWord" string into list.
     */
    private void requestHotWords() {

        ACMsg msg = new ACMsg();

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {

            @Override
            public void success(ACMsg response) {
                // A missing "data" entry yields null, in which case nothing is added and loadData
                // is not called.
                ArrayList<ACObject> tempList = response.get("data");
                if(null!=tempList){
                    for (int i = 0; i < tempList.size(); i++) {
                        ACObject acObject = tempList.get(i);
                        String keyWord = acObject.getString("keyWord");
                        list.add(keyWord);
                    }
                    loadData();
                }
            }

            @Override
            public void error(ACException exception) {

            }
        };
        ACHttpUtils.sendToServiceWithoutSign(this, "HandleKeyWord", msg, callBack);

    }

    //查找之前的搜索历史并显示
    private void initSearchHistory() {
        // History is one comma-separated string under "history", written by save with a trailing
        // comma, e.g. "tea,cake,".
        SharedPreferences sp=getSharedPreferences("search_history", MODE_PRIVATE);

        // "tea,cake,".split(",") gives ["tea","cake"] because trailing empty strings are dropped;
        // an empty stored value gives [""], which the check below skips.
        String[] history_arr = sp.getString("history", "").split(",");

        for (int i = 0; i < history_arr.length; i++) {
            if (history_arr[i] != null&&!"".equals(history_arr[i])) {
                // Inserting at 0 reverses storage order, so "tea,cake," shows as cake then tea.
                mHistoryList.add(0,history_arr[i]);
            }
        }

        arr_adapter = new ArrayAdapter<String>(SearchActivity.this,R.layout.list_search_history_item, mHistoryList);
        mLvSearchHistory.setAdapter(arr_adapter);

        mLvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // position indexes mHistoryList directly, which matches the rows because the
                // adapter wraps that same list.
                switch (flag){
                    case 0:
                        Intent intent=new Intent(SearchActivity.this,CommunitySearchResultActivity.class);
                        intent.putExtra("keywords",mHistoryList.get(position));
                        startActivity(intent);
                        finish();
                        break;
                    case 1:
                        Intent intentRecipe=new Intent(SearchActivity.this,RecipeSearchResultActivity.class);
                        intentRecipe.putExtra("keywords",mHistoryList.get(position));
                        startActivity(intentRecipe);
                        finish();
                        break;

                    case 2:
                        Intent intentHome=new Intent(SearchActivity.this,HomeSearchResultActivity.class);
                        intentHome.putExtra("keywords",mHistoryList.get(position));
                        startActivity(intentHome);
                        finish();
                        break;
                }

            }
        });

        //搜索按钮点击事件
        mBtnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = mEtSearchHistory.getText().toString();
                // Only null or zero-length text is rejected; a string of spaces is saved and
                // searched.
                if (!TextUtils.isEmpty(text)) {
                    // 把该对应的历史记录保存起来(EditText)
                    save(text);
                    switch (flag){
                        case 0://社区
                            intent = new Intent(SearchActivity.this,
                                    CommunitySearchResultActivity.class);
                            intent.putExtra("keywords", text);
                            startActivity(intent);
                            // finish removes this screen, so going back from the result skips the
                            // search page.
                            finish();
                            break;
                        case 1://食谱
                            intent = new Intent(SearchActivity.this,
                                    RecipeSearchResultActivity.class);
                            intent.putExtra("keywords", text);
                            startActivity(intent);
                            finish();
                            break;
                        case 2://首页
                            Intent intentHome = new Intent(SearchActivity.this,
                                    HomeSearchResultActivity.class);
                            intentHome.putExtra("keywords", text);
                            startActivity(intentHome);
                            finish();
                            break;
                    }
                } else {
                    Toast.makeText(SearchActivity.this, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //清空搜索记录
        mBtnClean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every key in the "search_history" file, not just "history", and shows a
                // confirmation toast.
                cleanHistory();
                // 热搜词重新放进流式布局，先清掉原有的，免得重复
                flowLayout.removeAllViews();
                // loadData waits 300 ms on a background thread before touching views, so
                // mHistoryList is already cleared below when it runs; the empty history sends the
                // rebuilt tags into flowLayout and shows that panel.
                loadData();
                mHistoryList.clear();
                // The adapter wraps mHistoryList itself, so clearing the list and notifying
                // empties the list view.
                arr_adapter.notifyDataSetChanged();
            }
        });
    }

    //创建热搜标签布局
    private void initFlowLayout() {
        // Horizontal row for the hot-word label and tags; onCreate places it inside
        // mSvSearchHorizontal, which is shown when history exists.
        mLinearLayout=new LinearLayout(this);
        mLinearLayout.setPadding(5, 0, 5, 0);
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Vertical scroller that holds flowLayout; onCreate adds it to rl.
        scrollView=new ScrollView(this);


        flowLayout=new FlowTextLayout(this);
        // Ten dp of padding, e.g. 20 px at density 2.0; tag spacing is 20 dp each way.
        int p= dip2px(10);
        flowLayout.setPadding(p, p, p, p);
        flowLayout.setHorizontalSpacing(dip2px(20));
        flowLayout.setVerticalSpacing(dip2px(20));


        scrollView.addView(flowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
    }

    //清除搜索记录
    public void cleanHistory() {
        SharedPreferences sp=getSharedPreferences("search_history", MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        editor.clear();
        // commit writes synchronously and returns whether the write succeeded; the result is not
        // checked.
        editor.commit();
        Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
    }

    //记录用户的搜索历史
    public void save(String history) {
        SharedPreferences mysp=getSharedPreferences("search_history", MODE_PRIVATE);
        String old_text = mysp.getString("history", "");
        String[] historyList = old_text.split(",");

        //搜索记录超过9条时把最早的一条删除
        if(historyList.length>9){
            String firstHistory=historyList[0];
            // Relies on every stored entry being followed by a comma, which the append below
            // guarantees.
            old_text = old_text.substring(firstHistory.length()+1, old_text.length());
            Log.e("===old_text======",old_text);
        }

        StringBuilder builder = new StringBuilder(old_text);
        builder.append(history + ",");
        // 判断是否存在数据
        if (!("," + old_text).contains("," + history + ",")) {
            SharedPreferences.Editor myeditor=mysp.edit();
            // When the keyword is a duplicate, the trimmed string is discarded too, so the oldest
            // entry stays until a new keyword is saved.
            myeditor.putString("history", builder.toString());
            myeditor.commit();
        }
    }

    /**
     * 以下是关于--热搜标签布局的方法
     *
     */
    public void loadData() {
        new Thread() {
            public void run() {
                try {
                    //等待300毫秒
                    Thread.sleep(300);
                    // View work must run on the main thread, so the loop is posted there from the
                    // sleeping worker.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < list.size(); i++) {
                                        final TextView textView = new TextView(SearchActivity.this);
                                        textView.setTextColor(Color.parseColor("#a5a5a5"));
                                        textView.setGravity(Gravity.CENTER);
                                        Random random = new Random();
                                        // Size is dip2px(6) read as sp, e.g. 12 sp at density 2.0.
                                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                                dip2px(6));
                                        textView.setBackgroundColor(Color.parseColor("#ffffff"));
                                        textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_black_border_corner_large));
                                        textView.setPadding(dip2px(6), dip2px(2), dip2px(6), dip2px(2));
                                        textView.setText(list.get(i));
                                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        lp.setMargins(dip2px(11), dip2px(11), 0, dip2px(11));
                                        textView.setLayoutParams(lp);

                                        // Checked per tag at run time, so all tags from one call
                                        // go to the same container unless the history changes
                                        // mid-loop, which cannot happen because the loop runs on
                                        // the UI thread.
                                        if(mHistoryList.size()>0){//如果有过搜索历史
                                            // 把文本控件加入到布局中
                                            mLinearLayout.addView(textView);
                                            mLlSearchHistory.setVisibility(View.VISIBLE);
                                            mSvSearchHorizontal.setVisibility(View.VISIBLE);
                                            // Exactly one of the two panels is visible: the
                                            // history panel with the horizontal row, or the flow
                                            // layout.
                                            mLlFlowlayout.setVisibility(View.GONE);

                                        }else{
                                            //把文本控件加入到FlowLayout布局中
                                            flowLayout.addView(textView);
                                            mLlFlowlayout.setVisibility(View.VISIBLE);
                                            mLlSearchHistory.setVisibility(View.GONE);
                                            mSvSearchHorizontal.setVisibility(View.GONE);
                                        }

                                        textView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                // Tapping a hot word records it in history the same
                                                // way as a typed search before navigating.
                                                save(textView.getText().toString());
                                                String keyWords = (String) textView.getText();


                                                switch (flag){
                                                    case 0:
                                                        intent = new Intent(SearchActivity.this,
                                                                CommunitySearchResultActivity.class);
                                                        intent.putExtra("keywords", keyWords);
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                    case 1:
                                                        intent = new Intent(SearchActivity.this,
                                                                RecipeSearchResultActivity.class);
                                                        intent.putExtra("keywords", keyWords);
                                                        startActivity(intent);
                                                        finish();
                                                        break;
                                                    case 2:
                                                        Intent intentHome = new Intent(SearchActivity.this,
                                                                HomeSearchResultActivity.class);
                                                        intentHome.putExtra("keywords", keyWords);
                                                        startActivity(intentHome);
                                                        finish();
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Reuses the static Toast, so a new call replaces the text on screen instead of queuing
     * another toast.
     */
    public void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    /**
     * 根据手机分辨率从dip转成px
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; the search and clean buttons use
        // their own anonymous listeners.
        switch (v.getId()) {
            case R.id.ibtn_back:
                this.finish();
                break;
        }

    }


}
