/*
 * Backs a swipe-to-delete list of the user's works. It inflates the same row layout as the recipe
 * list and fills it with each work's name, counts, date, nickname and image. A tap on the delete
 * menu reads the row position from the swipe layout's ValueBox tag, picks that work and sends a
 * deleteWorks request with the user id and works id. The row closes straight away. A reply code of
 * 0 removes the work from the shared list and refreshes the adapter, and every outcome shows a
 * toast.
 */
package com.zensaro.weishimei.adapter.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACMsg;
import com.zensaro.weishimei.R;
import com.zensaro.weishimei.domain.user.MyWork;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 删除（我的作品）
 *
 */
public class DeleteHomeSearchWorkAdapter extends BaseSwipeAdapter {
    private Context mContext;
    /**
     * Replaced by the Universal Image Loader singleton on every fillValues call.
     */
    private ImageLoader imageLoader;
    /**
     * The list passed to the constructor, not a copy; confirmed deletes shrink it for the caller
     * too, and getCount reports its size.
     */
    private List<MyWork> list;
    /**
     * Index of the last tapped row's delete, used at tap time to pick the work. The reply removes
     * that work itself, so a tap on another row in between does not change it.
     */
    private int mDelPosition = 0;

    public DeleteHomeSearchWorkAdapter(Context context, List<MyWork> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // One id for all positions, so each row's SwipeLayout is looked up under R.id.swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_home_search_recipe_delete, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setSwipeEnabled(true);

        // Keeps the build-time position as the plain tag, while the delete tap relies on the keyed
        // tag under R.id.swipe.
        swipeLayout.setTag(position);

        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A null tag fails on getPosition and a wrong type fails on the cast; the
                    // catch turns either into a failure toast, closes the row and skips the
                    // request.
                    SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout.getTag(R.id.swipe);
                    mDelPosition = vb.getPosition();
                } catch (Exception e) {
                    Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                    swipeLayout.close();
                    return;
                }
                MyWork myWork  = list.get(mDelPosition);
                deleteMyWork(myWork);
                // Closes the row without waiting for the reply, so the work is still shown until a
                // successful response removes it.
                swipeLayout.close();

            }
        });
        return v;
    }
    /**
     * 删除
     *
     * @param myWork
     */
    protected void deleteMyWork(final MyWork myWork) {
        ACMsg msg = new ACMsg();
        String id = String.valueOf(DomainUtils.getUserInfo().getUserId());
        // A work is identified by its works id, sent with the user id under "worksId" and "Uid".
        String deleteId = myWork.getWorksId();
        msg.put("Uid",id);
        msg.put("worksId",deleteId);
        ACHttpUtils.sendToACService(mContext, "deleteWorks", msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                String check = response.getString("code");
                // Success is a code that parses to 0; any other number, for example 1, shows the
                // failure toast and leaves the list as it is.
                int token = Integer.parseInt(check);
                if(token == 0) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removes the first element equal to the captured work, so the right item goes
                    // even if indices shifted since the tap.
                    list.remove(myWork);
                    notifyDataSetChanged();
                }else{
                    Toast.makeText(mContext,"删除失败", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void error(ACException e) {
                Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void fillValues(int position, View convertView) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvDishName = (TextView) convertView.findViewById(R.id.tv_dish_name);
        viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category);
        viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nickName);
        viewHolder.tvCollectionNum = (TextView) convertView.findViewById(R.id.tv_collection_num);
        viewHolder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tv_praises_num);
        viewHolder.tvCommentsNum = (TextView) convertView.findViewById(R.id.tv_comments_num);
        viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_my_works);

        final MyWork work = list.get(position);

        viewHolder.tvDishName.setText(work.getWorksName());
        // String.valueOf turns each count into text whatever its type, so setText receives a
        // CharSequence.
        viewHolder.tvCollectionNum.setText(String.valueOf(work.getCollections()));
        viewHolder.tvCommentsNum.setText(String.valueOf(work.getComments()));
        // Only the first ten characters of the creation date are shown; a shorter string makes
        // substring throw.
        viewHolder.tvDate.setText(work.getCreate_date().substring(0,10));
        viewHolder.tvNickName.setText(work.getNickName());
        viewHolder.tvPraiseNum.setText(String.valueOf(work.getPraises()));

        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(work.getWorkImageUrl(), viewHolder.ivPicture);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the MyWork object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public SwipeLayout swipeLayout;
        public TextView tvDelete;

        public LinearLayout ll_menu;
        public ImageView ivPicture;
        public TextView tvDishName;
        public TextView tvCollectionNum;
        public TextView tvPraiseNum;
        public TextView tvCommentsNum;
        public TextView tvCategory;
        public TextView tvDate;

        public TextView tvNickName;
    }
}
