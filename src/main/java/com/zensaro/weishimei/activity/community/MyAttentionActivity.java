/*
 * Shows the signed-in user's follow list in an AutoListView, loading it page by page from the
 * "HandleAttentionListDao" cloud service. onRefresh resets page to 1 and calls getData(0), onLoad
 * advances page and calls getData(1), and initData calls getData(0) with whatever page holds. A
 * non-empty response is mapped to Doyen objects, then a background thread waits 700 ms and posts
 * them to the handler, which replaces (0) or appends to (1) the list shared with the adapter.
 * Tapping a row opens RecipeExpertActivity with that entry's id.
 */
package com.zensaro.weishimei.activity.community;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.accloud.service.ACObject;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.activity.home.RecipeExpertActivity;
import com.zensaro.weishimei.bean.community.Doyen;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注界面
 */
public class MyAttentionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AutoListView.OnRefreshListener,
        AutoListView.OnLoadListener {
    private AutoListView mPullRefreshListView;
    private TextView tvTitle;
    private ImageView back;
    private DoyenAdpter adpter;
    /**
     * Backs the adapter as the same instance, so changes appear only once notifyDataSetChanged is
     * called after them.
     */
    private ArrayList<Doyen> list = new ArrayList<Doyen>();
    private LinearLayout mLlytBack;
    private Handler mHandler;
    /**
     * One-based page number sent as "pages"; onRefresh sets it to 1, onLoad increments it before
     * requesting, and a failed load steps it back.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doyen);

        mPullRefreshListView = (AutoListView) findViewById(R.id.doyen_xlist);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("关注列表");

        mPullRefreshListView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLoadListener(this);
        // The adapter gets the list itself, not a copy made here, so clearing or adding to list
        // changes what it shows.
        adpter = new DoyenAdpter(this, list);
        mPullRefreshListView.setAdapter(adpter);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyAttentionActivity.this.finish();
            }
        });


    }


    @Override
    public void initData() {
        getData(0);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(0);
    }

    @Override
    public void onLoad() {
        page++;
        getData(1);
    }

    /**
     * what picks the mode: 0 replaces the list and 1 appends to it, carried to the handler in
     * Message.what; page is read when the request is built, so callers set it first.
     */
    public void getData(final int what) {
        // A fresh list per request is passed to the handler as msg.obj, so two requests in flight
        // do not share results.
        final ArrayList<Doyen> result = new ArrayList<Doyen>();
        ACMsg msg = new ACMsg();
        msg.put("Uid", String.valueOf(DomainUtils.getUserInfo().getUserId()));
        msg.put("pages", String.valueOf(page));
        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                ArrayList<ACObject> tempList = response
                        .get("data");
                // Missing or empty data reports a page size of 0; on a refresh it also empties the
                // list. Only onLoadComplete is called here, whichever of refresh or load started the
                // request (it also ends a refresh under way).
                if (tempList == null || tempList.size() == 0) {
                    if (what == 0) {
                        list.clear();
                        adpter.notifyDataSetChanged();
                    }
                    mPullRefreshListView.onLoadComplete();
                    mPullRefreshListView.setResultSize(0);
                } else {
                    for (int i = 0; i < tempList.size(); i++) {
                        ACObject dayenObj = tempList.get(i);
                        Doyen doyen = new Doyen();
                        doyen.setId(dayenObj.getString("attentionUid"));
                        doyen.setNickname(dayenObj.getString("nickName"));
                        doyen.setPhotoName(dayenObj.getString("photoName"));
                        doyen.setRecipeTitle(dayenObj.getString("cookbooksName"));
                        doyen.setIsVip(dayenObj.getString("isVip"));
                        result.add(doyen);
                    }
                    // Delivery waits 700 ms on a separate thread; the handler then applies the
                    // result on the thread it was created on, the activity's main thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(700);
                            } catch (Exception e) {
                            	e.printStackTrace();
                            }

                            // obtainMessage takes a Message from the shared pool and targets it at
                            // this handler, so sendMessage needs no other setup.
                            Message msg = handler.obtainMessage();
                            msg.what = what;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    }).start();

                }

            }

            @Override
            public void error(ACException exception) {
                Toast.makeText(MyAttentionActivity.this, "网络请求错误，请稍后重试...", Toast.LENGTH_LONG).show();
                // 加载更多失败：页码退回，下次再取这一页
                if (what == 1)
                    page--;
                mPullRefreshListView.onLoadComplete();
                mPullRefreshListView.setResultSize(0);
            }
        };
        //发送网络请求
        ACHttpUtils.sendToACService(this, "HandleAttentionListDao", msg, callBack);
    }


    /**
     * Created during activity construction on the main thread, so list and adapter changes made in
     * handleMessage happen there.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {

            List<Doyen> result = (List<Doyen>) msg.obj;
            switch (msg.what) {
                case 0:
                    // A replace ends the refresh animation and swaps the whole list; a load ends
                    // the load-more footer and appends, so 10 items on page 2 grow a 10-row list
                    // to 20.
                    mPullRefreshListView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1:
                    mPullRefreshListView.onLoadComplete();
                    list.addAll(result);
                    break;
                default:
                    break;
            }

            // Reports only this page's count, e.g. 10 for a page of 10 items, not the list's
            // total.
            mPullRefreshListView.setResultSize(result.size());
            adpter.notifyDataSetChanged();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Position 0 is not a data row, so position n maps to list index n - 1 (position 1 is
        // list.get(0)); positions past the list's end are ignored.
        if (position > 0 && position <= list.size()) {
            Intent intent = new Intent(this, RecipeExpertActivity.class);
            intent.putExtra("uid", list.get(position - 1).getId());
            startActivity(intent);
        }
    }

}
