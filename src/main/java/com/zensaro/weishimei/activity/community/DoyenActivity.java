/*
 * Shows a paged list of experts, fetched from the "HandleExpert" cloud service, in an AutoListView
 * that supports pull-to-refresh and load-more. page holds the page number to request. onRefresh
 * sets it back to 1, onLoad adds one, and getData sends it with a what flag (0 for refresh, 1 for
 * load more). On success the rows become Doyen objects; a background thread waits 700 ms and then
 * posts them to handler. handler replaces or appends to list, which is the same list object the
 * adapter reads. Tapping a row opens the expert screen with that row's uid.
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
import com.zensaro.weishimei.utils.recipes.AutoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人页
 *
 */
public class DoyenActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AutoListView.OnRefreshListener, AutoListView.OnLoadListener {

    private AutoListView mPullRefreshListView;
    /**
     * Built over the same list object, so changes made to list followed by notifyDataSetChanged
     * redraw the rows.
     */
    private DoyenAdpter adpter;
    private Handler mHandler;
    private ImageView back;
    private ArrayList<Doyen> list = new ArrayList<Doyen>();
    /**
     * Sent as the "pages" value. It starts at 1 and is reset to 1 on each refresh.
     */
    private int page = 1;
    private LinearLayout mLlytBack;

    // what: 0 = refresh, 1 = load more
    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<Doyen> result = (List<Doyen>) msg.obj;
            switch (msg.what) {
                case 0:
                    mPullRefreshListView.onRefreshComplete();
                    list.clear();
                    list.addAll(result);
                    break;
                case 1:
                    mPullRefreshListView.onLoadComplete();
                    list.addAll(result);
                    break;
            }
            // Passes the size of this batch, not the total row count.
            mPullRefreshListView.setResultSize(result.size());
            adpter.notifyDataSetChanged();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doyen);
        mPullRefreshListView = (AutoListView) findViewById(R.id.doyen_xlist);
        mPullRefreshListView.setOnItemClickListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnLoadListener(this);
        adpter = new DoyenAdpter(this, list);
        mPullRefreshListView.setAdapter(adpter);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }

    @Override
    public void initData() {
        // The first load is treated as a refresh (what 0), so it replaces the rows rather than
        // appending to them.
        getData(0);

    }

    @Override
    public void onRefresh() {
        page = 1;
        getData(0);

    }

    @Override
    public void onLoad() {
        // The page is raised before the request. If a load-more fails, the error callback lowers
        // it again: page 3 becomes 4, the request fails, and page goes back to 3.
        page++;
        getData(1);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The check ignores positions outside the data rows. With 5 rows, positions 1 to 5 open
        // rows 0 to 4, and positions 0 and 6 do nothing.
        if (position > 0 && position <= list.size()) {
            Intent intent = new Intent(this, RecipeExpertActivity.class);
            intent.putExtra("uid", list.get(position - 1).getId());
            startActivity(intent);
        }
    }

    public void getData(final int what) {
        // A new list is made for each request and handed to handler as msg.obj, so one request
        // never adds to another's batch.
        final ArrayList<Doyen> result = new ArrayList<>();

        ACMsg msg = new ACMsg();
        // The page is read now, when the request is built, so a later change to page does not
        // affect a request already sent.
        msg.put("pages", String.valueOf(page));

        PayloadCallback<ACMsg> callBack = new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                ArrayList<ACObject> tempList = response
                        .get("data");
                // When there is no data, loading ends with 0 results and returns early. On a
                // refresh the old rows are cleared first.
                if (tempList == null || tempList.size() == 0) {
                    if (what == 0) {
                        list.clear();
                        adpter.notifyDataSetChanged();
                    }
                    mPullRefreshListView.onLoadComplete();
                    mPullRefreshListView.setResultSize(0);
                    return;
                }
                for (int i = 0; i < tempList.size(); i++) {
                    ACObject dayenObj = tempList.get(i);
                    Doyen doyen = new Doyen();
                    doyen.setId(dayenObj.getString("Uid"));
                    doyen.setNickname(dayenObj.getString("nickName"));
                    doyen.setPhotoName(dayenObj.getString("photoName"));
                    doyen.setRecipeTitle(dayenObj.getString("cookbooksName"));
                    doyen.setIsVip(dayenObj.getString("isVip"));
                    result.add(doyen);
                }

                // The 700 ms sleep runs on this worker thread, not on the UI thread. Only the
                // finished message reaches handler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(700);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Message msg = handler.obtainMessage();
                        // Carries the flag through, so handler knows whether to replace the rows
                        // (0) or append to them (1).
                        msg.what = what;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }).start();

            }

            @Override
            public void error(ACException exception) {
                Toast.makeText(DoyenActivity.this, "网络请求错误，请稍后重试...",
                        Toast.LENGTH_LONG).show();
                // On error, loading ends with 0 results and the list keeps its current rows.
                // 加载更多失败：页码退回，下次再取这一页
                if (what == 1)
                    page--;
                mPullRefreshListView.onLoadComplete();
                mPullRefreshListView.setResultSize(0);
            }
        };
        ACHttpUtils.sendToServiceWithoutSign(this, "HandleExpert", msg,
                callBack);

    }

}
