/*
 * Displays a paged list of health topics fetched from a cloud service and lets the user open one.
 * Each page is requested by number through refreshList. Its callback turns the returned records
 * into Topic objects, appends them to the list the adapter was built over, and then ends the list
 * view's refresh and load-more states. A pull-to-refresh empties the list and restarts at page 1,
 * while load-more advances the page counter. initData needs the list view that initView finds, so
 * initView must run first.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.adapter.community.HotTopicAdapter;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.XListView;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.ProgressUtils;

import java.util.ArrayList;

public class HealthTopicActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private static final String TAG = "HealthTopicActivity";

    private LinearLayout mLlytBack;
    private XListView mPullRefreshListView;
    private BaseAdapter mAdapter;

    private Handler mHandler;

    /**
     * Topics from every loaded page, in arrival order; the adapter is built over this list and
     * item clicks index into it.
     */
    private ArrayList<Topic> list = new ArrayList<Topic>();
    /**
     * Number of the last page requested; it is stepped back again when a load-more request fails.
     */
    private int page = 1;
    /**
     * Set from the latest response and false only when it had no "data" entry, which makes
     * loadComplete show the no-more-data text; an empty but present array still sets it true.
     */
    private boolean isHaveData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_health_topic);
        mLlytBack = (LinearLayout) findViewById(R.id.llyt_health_topic_back);
        mPullRefreshListView = (XListView) findViewById(R.id.pull_refresh_list);

        mPullRefreshListView.setXListViewListener(this);
        mPullRefreshListView.setPullLoadEnable(true);
    }

    @Override
    protected void initListener() {
         mLlytBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        mAdapter =  new HotTopicAdapter(this, list);
        mPullRefreshListView.setAdapter(mAdapter);
        // This progress dialog is dismissed in both the success and the error callback of
        // refreshList.
        ProgressUtils.ShowProgressNormal(HealthTopicActivity.this, false, false);
        refreshList(1);

        mPullRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llyt_health_topic_back:
                finish();
                break;
            default: break;
        }
    }

    @Override
    public void onRefresh() {
        // Cleared before the request so that page 1 replaces the topics shown instead of being
        // appended to them.
        list.clear();
        mAdapter.notifyDataSetChanged();
        refreshList(1);
        page = 1;
    }

    @Override
    public void onLoadMore() {
            // Incremented before the request is sent; the error callback steps it back if that
            // page fails.
            page ++;
            refreshList(page);
    }

    public void refreshList(int pages) {
        ACMsg msg = new ACMsg();
        // The page number is sent to the service as a string under "pages".
        msg.put("pages", String.valueOf(pages));
        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                ProgressUtils.dismissProgress();
                ArrayList<ACObject> tempList;
                tempList = response.get("data");

                if(tempList != null) {
                    isHaveData = true;
                    for(int i = 0; i < tempList.size(); i++){
                        ACObject map = tempList.get(i);
                        Topic topic = new Topic();
                        topic.setTitle(map.getString("topicTitle"));
                        topic.setDate(map.getString("topicTime"));
                        topic.setId(map.getString("topicId"));
                        topic.setName(map.getString("nickName"));
                        topic.setParise(map.getString("praises"));
                        topic.setCollect(map.getString("save"));
                        topic.setCommentNum(map.getString("comments"));
                        topic.setTopicContentImageId(map.getString("topicPhoto"));
                        // Records are appended, so each page extends the list after the earlier
                        // pages.
                        list.add(topic);
                    }
                } else {
                    isHaveData = false;
                }

                mAdapter.notifyDataSetChanged();
                loadComplete();
            }

            @Override
            public void error(ACException error) {
                ProgressUtils.dismissProgress();
                // 加载更多失败：页码退回，下次再取这一页
                if (pages > 1)
                    page --;
                loadComplete();
            }
        };
        ACHttpUtils.sendToServiceWithoutSign(this, "handleHealthTopicList", msg, callBack);
    }

    public void loadComplete(){
        // Called after every response, success or failure, to end whichever refresh or load-more
        // gesture is showing.
        mPullRefreshListView.stopRefresh();
        if(isHaveData){
            mPullRefreshListView.stopLoadMore();
        }else{
            mPullRefreshListView.stopLoadMore(getString(R.string.no_more_data));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and later positions are shifted down by one to index list, so
        // position 3 opens the topic at list index 2.
        if(position != 0){
            Intent intent = new Intent(this, HealthTopicDetailActivity.class);
            intent.putExtra("topicId", list.get(position -1).getId());
            startActivity(intent);
        }
    }
}
