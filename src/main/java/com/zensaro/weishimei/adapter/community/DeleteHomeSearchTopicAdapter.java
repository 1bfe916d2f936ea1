/*
 * Backs a swipe-to-delete list of topics built from item_my_topic rows. fillValues shows each
 * topic's title, date, author name, counts and content image, and sets the delete menu's width.
 * Tapping the menu finds the row position through the swipe layout's ValueBox tag, takes that
 * topic and sends a deleteTopics request carrying the user id and topic id. The row closes at
 * once. The topic leaves strList, and the view refreshes, only when the reply code is 0; every
 * other outcome shows the failure toast.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.bean.community.Topic;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 可滑动删除的话题列表
 */
public class DeleteHomeSearchTopicAdapter extends BaseSwipeAdapter {
    private Context mContext;
    /**
     * Index of the row whose delete was last tapped, used at tap time to pick the topic. The reply
     * removes that topic itself, so a later tap on another row does not change it.
     */
    private int mDelPosition = 0;
    /**
     * The caller's list, held by reference, so topics removed here also disappear from the list
     * the caller passed in.
     */
    private List<Topic> strList;

    public DeleteHomeSearchTopicAdapter(Context context, List<Topic> list) {
        mContext=context;
        strList=list;
    }

    @Override
    public int getSwipeLayoutResourceId(int pos) {
        // Same id for any position, so the SwipeLayout of each row is found under R.id.swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup viewGroup) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_my_topic, viewGroup, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setSwipeEnabled(true);

        // Stores the position the view was built for as its plain tag; the tap reads the keyed
        // R.id.swipe tag instead.
        swipeLayout.setTag(position);

        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // No tag gives NullPointerException and a tag of the wrong type gives
                    // ClassCastException; both are caught, the row closes with a failure toast,
                    // and no request is made.
                    SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout.getTag(R.id.swipe);
                    mDelPosition = vb.getPosition();
                } catch (Exception e) {
                    Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                    swipeLayout.close();
                    return;
                }
                // The topic is chosen when the tap happens, from the position the tag reported.
                Topic topic = strList.get(mDelPosition);
                deleteTopic(topic);
                swipeLayout.close();
            }
        });
        return v;
    }

    protected void deleteTopic(final Topic topic) {

        ACMsg msg = new ACMsg();
        // The user id is turned into a string and sent with the topic id under the keys "Uid" and
        // "topicId".
        String id = String.valueOf(DomainUtils.getUserInfo().getUserId());
        String deleteId = topic.getId();
        msg.put("Uid",id);
        msg.put("topicId",deleteId);
        ACHttpUtils.sendToACService(mContext, "deleteTopics", msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                String check = response.getString("code");
                // The code string must parse as an int; only 0 means deleted, and any other value
                // such as 2 keeps the topic and shows the failure toast.
                int token = Integer.parseInt(check);
                if(token == 0) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removes by equality with the captured topic, so earlier removals that shift
                    // indices do not change which topic goes.
                    strList.remove(topic);
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext,"删除失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void error(ACException e) {
                // A transport or service error only toasts; strList and the rows stay as they
                // were.
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getCount() {
        return strList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index itself as an Integer rather than the Topic at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // A new holder is built on each fill and not kept on the view, so findViewById runs again
        // every time.
        ViewHolder holder = new ViewHolder();
        holder.mIvPicture = (ImageView) convertView.findViewById(R.id.iv_hot_topic_icon);
        holder.mTvUserNick = (TextView) convertView.findViewById(R.id.tv_hot_topic_user_name);
        holder.mTvDate = (TextView) convertView.findViewById(R.id.tv_hot_topic_date);
        holder.mIvHeadIcon = (ImageView) convertView.findViewById(R.id.iv_hot_topic_user_icon);
        holder.mTvPraiseNum = (TextView) convertView.findViewById(R.id.tv_work_detail_praise_num);
        holder.mTvCommentNum = (TextView) convertView.findViewById(R.id.tv_work_detail_comments_num);
        holder.mTvCollectNum = (TextView) convertView.findViewById(R.id.tv_work_detail_collect_num);
        holder.mTvTopicTitle = (TextView) convertView.findViewById(R.id.hot_topic_name);

        // The swipe layout, menu and delete label are looked up here; only the menu is changed, in
        // the last step below.
        holder.swipeLayout=(SwipeLayout)convertView.findViewById(R.id.swipe);
        holder.ll_menu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
        holder.tvDelete = (TextView)convertView.findViewById(R.id.tv_delete);

        Topic topic = strList.get(position);
        holder.mTvTopicTitle.setText(topic.getTitle());
        // Keeps the first ten characters of the date; a date string shorter than ten makes
        // substring throw.
        holder.mTvDate.setText(topic.getDate().substring(0,10));
        holder.mTvUserNick.setText(topic.getName());
        holder.mTvCollectNum.setText(topic.getCollect());
        holder.mTvCommentNum.setText(topic.getCommentNum());
        holder.mTvPraiseNum.setText(topic.getParise());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Loads the topic's content image into the picture view through the Universal Image Loader
        // singleton.
        imageLoader.displayImage(topic.getTopicContentImageId(), holder.mIvPicture);

        // A width of 200 raw pixels, not dp, so the menu's physical width varies with screen
        // density; the height fills the parent. It is reapplied on every fill.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.FILL_PARENT);
        holder.ll_menu.setLayoutParams(layoutParam);

    }

    public class ViewHolder {
        public SwipeLayout swipeLayout;
        public TextView tvDelete;

        public LinearLayout ll_menu;
        private ImageView mIvHeadIcon;
        private ImageView mIvPicture;
        private TextView mTvPraiseNum;
        private TextView mTvCommentNum;
        private TextView mTvCollectNum;
        private TextView mTvDate;
        private TextView mTvTopicTitle;
        private TextView mTvUserNick;
    }
}
