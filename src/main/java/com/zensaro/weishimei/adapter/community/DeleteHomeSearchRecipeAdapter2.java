/*
 * Backs a swipe-to-delete list of recipe beans: generateView builds each row with its SwipeLayout
 * and delete menu, and fillValues writes the bean's name, counts, date, nickname, category and
 * picture into it. Tapping the menu reads the row's position from the swipe layout's ValueBox tag,
 * takes that bean from the list and sends a deleteCookbook request with the user id and recipe id
 * through ACHttpUtils. The row closes at once. Only a reply whose code is 0 removes the bean from
 * the shared list and notifies the adapter, and every outcome shows a toast.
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
import com.zensaro.weishimei.domain.recipes.MakeTogetherBean;
import com.zensaro.weishimei.swipe.BaseSwipeAdapter;
import com.zensaro.weishimei.swipe.SwipeItemMangerImpl;
import com.zensaro.weishimei.swipe.SwipeLayout;
import com.zensaro.weishimei.utils.ACHttpUtils;
import com.zensaro.weishimei.utils.DomainUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 可滑动删除的菜谱列表
 */
public class DeleteHomeSearchRecipeAdapter2 extends BaseSwipeAdapter {
    private Context mContext;
    /**
     * Set to the Universal Image Loader singleton on each fillValues call; nothing reads it before
     * the first fill.
     */
    private ImageLoader imageLoader;
    /**
     * Held by reference, not copied, so a confirmed delete also removes the bean from the caller's
     * list; getCount and fillValues both index into it.
     */
    private List<MakeTogetherBean> list;
    /**
     * Index of the row whose delete was last tapped, used at tap time to pick the recipe. The reply
     * removes that recipe itself, so a tap on another row before then does not change it.
     */
    private int mDelPosition = 0;

    public DeleteHomeSearchRecipeAdapter2(Context context, List<MakeTogetherBean> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position gets the same id, so generateView finds each row's SwipeLayout under
        // R.id.swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_home_search_recipe_delete, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.setSwipeEnabled(true);

        // The plain tag holds the build-time position; the tap handler reads the separate keyed
        // tag under R.id.swipe instead.
        swipeLayout.setTag(position);

        v.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If the tag is missing, getPosition throws NullPointerException, and a tag of
                    // another type throws ClassCastException; either goes to the catch, which
                    // toasts, closes the row and returns without sending anything.
                    SwipeItemMangerImpl.ValueBox vb = (SwipeItemMangerImpl.ValueBox) swipeLayout.getTag(R.id.swipe);
                    mDelPosition = vb.getPosition();
                } catch (Exception e) {
                    Toast.makeText(mContext,"删除失败",Toast.LENGTH_SHORT).show();
                    swipeLayout.close();
                    return;
                }
                MakeTogetherBean recipe  = list.get(mDelPosition);
                deleteRecipe(recipe);
                // The row closes right after the request is sent and before any reply, so it stays
                // in the list until success removes it.
                swipeLayout.close();

            }
        });
        return v;
    }
    /**
     * 删除
     *
     * @param makeTogetherBean
     */
    protected void deleteRecipe(final MakeTogetherBean makeTogetherBean) {
        ACMsg msg = new ACMsg();
        // The current user's id is sent as a string beside the recipe id, under the fixed keys the
        // deleteCookbook call uses.
        String id = String.valueOf(DomainUtils.getUserInfo().getUserId());
        String deleteId = makeTogetherBean.getId();
        msg.put("Uid",id);
        msg.put("cookbookId",deleteId);
        ACHttpUtils.sendToACService(mContext, "deleteCookbook", msg, new PayloadCallback<ACMsg>() {
            @Override
            public void success(ACMsg response) {
                String check = response.getString("code");
                // Only a code that parses to 0 counts as success: for example "0" removes the row,
                // while "1" shows the failure toast and leaves the list unchanged.
                int token = Integer.parseInt(check);
                if(token == 0) {
                    Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                    // Removes the first element equal to this bean rather than the one at
                    // mDelPosition, so a row shifted by an earlier removal still loses the right
                    // item.
                    list.remove(makeTogetherBean);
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
        // A new holder is made on every fill and never stored as a tag, so each call looks the
        // views up again.
        ViewHolder holder = new ViewHolder();
        holder.tvDishName=(TextView) convertView.findViewById(R.id.tv_dish_name);
        holder.tvCategory=(TextView) convertView.findViewById(R.id.tv_category);
        holder.tvDate=(TextView) convertView.findViewById(R.id.tv_time);
        holder.tvNickName=(TextView) convertView.findViewById(R.id.tv_nickName);
        holder.tvCollectionNum=(TextView) convertView.findViewById(R.id.tv_collection_num);
        holder.tvPraiseNum=(TextView) convertView.findViewById(R.id.tv_praises_num);
        holder.tvCommentsNum=(TextView) convertView.findViewById(R.id.tv_comments_num);
        holder.ivPicture=(ImageView) convertView.findViewById(R.id.iv_my_works);

        final MakeTogetherBean recipe=list.get(position);
        holder.tvDishName.setText(recipe.getFoodName());
        holder.tvCollectionNum.setText(recipe.getLoveNum());
        holder.tvCommentsNum.setText(recipe.getTalkNum());
        // Shows only the first ten characters of makeTime; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        holder.tvDate.setText(recipe.getMakeTime().substring(0, 10));
        holder.tvNickName.setText(recipe.getNickName());
        holder.tvPraiseNum.setText(recipe.getGoodNum());
        holder.tvCategory.setText(recipe.getCategory());

        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(recipe.getImage(), holder.ivPicture);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the bean, so a caller of getItem has to
        // look the bean up in the list itself.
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
