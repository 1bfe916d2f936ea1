/*
 * Collects the first half of a recipe being published: name, description, tip, four dialog-picked
 * categories, and editable lists of main and accessory ingredients, all gathered into a
 * PublishRecipeInfo. initView looks up the widgets, initListener routes their clicks to the single
 * onClick, and initData creates the info object and seeds one row in each ingredient panel, so it
 * must run after initView. Picking from a category dialog writes straight into the shared info
 * object. Pressing next reads every field and row, and either shows a toast if anything is blank
 * or forwards the object to PublishRecipeActivity2 and closes this screen.
 */
package com.zensaro.weishimei.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zensaro.weishimei.R;
import com.zensaro.weishimei.activity.BaseActivity;
import com.zensaro.weishimei.domain.user.PublishRecipeInfo;
import com.zensaro.weishimei.utils.DomainUtils;
import com.zensaro.weishimei.view.MyDialog;
import com.zensaro.weishimei.view.TitleView;

import java.util.ArrayList;

/**
 * Serves as the click listener for its own buttons and for the delete button of every ingredient
 * row, dispatching by view id in onClick.
 */
public class PublishRecipeActivity1 extends BaseActivity implements View.OnClickListener {

    private Button mBtnChooseCategory;
    private Button mBtnChooseCategoryThree;
    private Button mBtnChooseDifficulty;
    private Button mBtnAddFoodMaterial;
    /**
     * Counts the rows in the main ingredient panel; it is also the insertion position for the next
     * row, so new rows always land at the end.
     */
    private int index = 0;
    /**
     * Same role as index, but for the accessory ingredient panel.
     */
    private int indexAccessory = 0;

    private LinearLayout mLLMaterialPanel;
    private LinearLayout mLLMaterialPanelAccessory;
    private Button mBtnChooseCookingTime;
    private Button mBtnNext;
    private TitleView mCtvPublishRecipe1;
    private ImageButton mIbtnBack;
    private EditText mEtRecipeName;
    private EditText mEtDes;
    private EditText mEtTip;
    private PublishRecipeInfo mPublishRecipeInfo;
    private Button mBtnAddFoodMaterialAccessory;
    /**
     * Validation flag: 1 means everything was filled; any blank field found while handling next
     * sets it to 0, and it is set back to 1 after the warning so the next press validates from
     * scratch.
     */
    private int flagNext = 1;
    private int countNext = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_publish_recipe1);
        mBtnChooseCategory = (Button) findViewById(R.id.btn_choose_category);
        mBtnChooseCategoryThree = (Button) findViewById(R.id.btn_choose_category_three);
        mBtnChooseDifficulty = (Button) findViewById(R.id.btn_choose_difficulty);
        mBtnAddFoodMaterial = (Button) findViewById(R.id.btn_add_food_material);
        mBtnAddFoodMaterialAccessory = (Button) findViewById(R.id.btn_add_food_material_accessory);
        mLLMaterialPanel = (LinearLayout) findViewById(R.id.ll_material_panel);
        mLLMaterialPanelAccessory = (LinearLayout) findViewById(R.id.ll_material_panel_accessory);
        mBtnChooseCookingTime = (Button) findViewById(R.id.btn_choose_cooking_time);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mCtvPublishRecipe1 = (TitleView) findViewById(R.id.ctv_publish_recipe1);
        mIbtnBack = (ImageButton) findViewById(R.id.btn_back);
        mEtRecipeName = (EditText) findViewById(R.id.et_recipe_name);
        mEtDes = (EditText) findViewById(R.id.et_des);
        mEtTip = (EditText) findViewById(R.id.et_tip);
    }

    @Override
    protected void initListener() {
        mBtnChooseCategory.setOnClickListener(this);
        mBtnChooseCategoryThree.setOnClickListener(this);
        mBtnChooseDifficulty.setOnClickListener(this);
        mBtnAddFoodMaterial.setOnClickListener(this);
        mBtnAddFoodMaterialAccessory.setOnClickListener(this);
        mBtnChooseCookingTime.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mIbtnBack.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // Category choices made in the dialogs are written into this object, so it must exist
        // before any dialog can be opened.
        mPublishRecipeInfo = new PublishRecipeInfo();
        // Seeds each panel with one row; index and indexAccessory are 0 here, so these first rows
        // get no delete button and can never be removed.
        addFoodMaterial();
        addFoodMaterialAccessory();
        mCtvPublishRecipe1.setTitle("发布食谱");


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_choose_category:// 烹饪类型
                showRecipeCategoryDialog(0, R.array.category_cooking,
                        mBtnChooseCategory);
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_choose_category_three:// 适用餐点
                showRecipeCategoryDialog(3, R.array.category_cooking_three,
                        mBtnChooseCategoryThree);
                break;
            case R.id.btn_choose_difficulty:// 制作难度
                showRecipeCategoryDialog(1, R.array.difficulty,
                        mBtnChooseDifficulty);
                break;
            case R.id.btn_add_food_material:// 添加主料原料
                addFoodMaterial();

                break;
            case R.id.btn_add_food_material_accessory:// 添加辅料原料
                addFoodMaterialAccessory();
                break;

            case R.id.btn_choose_cooking_time:// 烹饪时间
                showRecipeCategoryDialog(2, R.array.time_cooking,
                        mBtnChooseCookingTime);
                break;
            case R.id.ibtn_delete_material:// 删除原料
                // The delete button sits three parent levels below the row view held by the panel,
                // so this walks up to the row and finds its position in the panel.
                int deleteIndex = mLLMaterialPanel.indexOfChild((View) v.getParent().getParent().getParent());
                // Position 0 is the seeded row and is kept; removing any other row decrements
                // index so the next add still appends at the end, e.g. with three rows, deleting
                // one leaves index 2 and the next row goes in at 2.
                if (deleteIndex != 0) {
                    mLLMaterialPanel.removeViewAt(deleteIndex);
                    index--;
                }

                break;
            case R.id.ibtn_delete_material_accessory:// 删除辅料
                int deleteIndexAccessory = mLLMaterialPanelAccessory.indexOfChild((View) v.getParent().getParent().getParent());
                if (deleteIndexAccessory != 0) {
                    mLLMaterialPanelAccessory.removeViewAt(deleteIndexAccessory);
                    indexAccessory--;
                }

                break;
            // Every check below runs even after an earlier one fails, so partial values are still
            // copied into mPublishRecipeInfo and only flagNext decides whether to advance.
            case R.id.btn_next:
                // 用户的ID
                mPublishRecipeInfo.setUid(DomainUtils.getUserInfo().getUserId() + "");
                // 获取菜名
                if (!TextUtils.isEmpty(mEtRecipeName.getText().toString().trim())) {
                    mPublishRecipeInfo.setName(mEtRecipeName.getText().toString());
                } else {
                    flagNext = 0;
                }
                // 获取描述
                if (!TextUtils.isEmpty(mEtDes.getText().toString().trim())) {
                    mPublishRecipeInfo.setDescribe(mEtDes.getText().toString());
                } else {
                    flagNext = 0;
                }
                // 获取小贴士
                if (!TextUtils.isEmpty(mEtTip.getText().toString().trim())) {
                    mPublishRecipeInfo.setTips(mEtTip.getText().toString());
                } else {
                    flagNext = 0;
                }
                // 获取主材料和用量
                int childCount = mLLMaterialPanel.getChildCount();
                // Rows are read in panel order, so the list keeps the order shown on screen, with
                // one entry per row even when its fields are blank.
                ArrayList<PublishRecipeInfo.material> materials = new ArrayList<PublishRecipeInfo.material>();
                for (int i = 0; i < childCount; i++) {
                    EditText etRecipeMaterial = (EditText) mLLMaterialPanel
                            .getChildAt(i).findViewById(R.id.et_recipe_material);
                    EditText etDosageMaterial = (EditText) mLLMaterialPanel
                            .getChildAt(i).findViewById(R.id.et_dosage_material);
                    // material is an inner class, so a throwaway PublishRecipeInfo instance is
                    // created just to construct it.
                    PublishRecipeInfo.material m = new PublishRecipeInfo().new material();
                    if (!TextUtils.isEmpty(etRecipeMaterial.getText().toString().trim())) {
                        m.setMaterial(etRecipeMaterial.getText().toString());
                    } else {
                        flagNext = 0;
                    }
                    if (!TextUtils.isEmpty(etDosageMaterial.getText().toString().trim())) {
                        m.setQuantity(etDosageMaterial.getText().toString());
                    } else {
                        flagNext = 0;
                    }

                    materials.add(m);
                }
                // 获取辅料和用量
                int childCountAccessory = mLLMaterialPanelAccessory.getChildCount();
                ArrayList<PublishRecipeInfo.accessory> accessorys = new ArrayList<PublishRecipeInfo.accessory>();
                for (int i = 0; i < childCountAccessory; i++) {
                    // Accessory rows are looked up with the same field ids as main rows, so the
                    // accessory row layout must use those ids too.
                    EditText etRecipeMaterial = (EditText) mLLMaterialPanelAccessory
                            .getChildAt(i).findViewById(R.id.et_recipe_material);
                    EditText etDosageMaterial = (EditText) mLLMaterialPanelAccessory
                            .getChildAt(i).findViewById(R.id.et_dosage_material);
                    PublishRecipeInfo.accessory a = new PublishRecipeInfo().new accessory();
                    if (!TextUtils.isEmpty(etRecipeMaterial.getText().toString().trim())) {
                        a.setAccessory(etRecipeMaterial.getText().toString());
                    } else {
                        flagNext = 0;
                    }
                    if (!TextUtils.isEmpty(etDosageMaterial.getText().toString().trim())) {
                        a.setAc_quantity(etDosageMaterial.getText().toString());
                    } else {
                        flagNext = 0;
                    }

                    accessorys.add(a);
                }

                // 将主材料和用量设置到bean类中
                mPublishRecipeInfo.setMaterials(materials);
                // 将辅料和用量设置到bean类中
                mPublishRecipeInfo.setAccessorys(accessorys);
                // 检查发布食谱的四个选择项是否已填写
                if (TextUtils.isEmpty(mPublishRecipeInfo.getStyleOfCooking()
                        .toString().trim())
                        || TextUtils.isEmpty(mPublishRecipeInfo.getDegree()
                        .toString().trim())
                        || TextUtils.isEmpty(mPublishRecipeInfo.getTime()
                        .toString().trim())
                        || TextUtils.isEmpty(mPublishRecipeInfo.getMeal()
                        .toString().trim())

                        ) {
                    // These four values are only set from the category dialogs, so a blank one
                    // means the user never picked that category.
                    flagNext = 0;
                }
                // 检测输入的完整性
                if (flagNext == 0) {
                    // Shows one generic warning without saying which field is blank.
                    Toast.makeText(this, "请将数据填写完整", Toast.LENGTH_SHORT).show();
                    // Resets the flag here because it is a field; without this, one failed attempt
                    // would block every later press.
                    flagNext = 1;
                } else {
                    Intent intent = new Intent(this, PublishRecipeActivity2.class);
                    // The whole info object travels to the next step as an extra, which requires
                    // PublishRecipeInfo to be Serializable or Parcelable.
                    intent.putExtra("PUBLISHRECIPE_INFO", mPublishRecipeInfo);
                    startActivity(intent);
                    // Closing this screen means going back from the second step does not return to
                    // this form.
                    finish();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Inflates one main ingredient row and appends it to the panel; only the row created while
     * index is 0 hides its delete button.
     */
    private void addFoodMaterial() {
        View view = View.inflate(PublishRecipeActivity1.this,
                R.layout.item_food_material, null);
        ImageButton ibtnDeleteMaterial = (ImageButton) view
                .findViewById(R.id.ibtn_delete_material);
        if (index == 0) {
            ibtnDeleteMaterial.setVisibility(View.GONE);
        }
        ibtnDeleteMaterial.setOnClickListener(this);
        ViewHolder holder = new ViewHolder();
        view.setTag(holder);
        // Uses index as the position and then increments it, so index tracks the row count as long
        // as removals go through onClick.
        mLLMaterialPanel.addView(view, index++);
    }

    /**
     * Mirror of addFoodMaterial for the accessory panel and its own delete button id.
     */
    private void addFoodMaterialAccessory() {
        View view = View.inflate(PublishRecipeActivity1.this, R.layout.item_food_material_accessory, null);
        ImageButton ibtnDeleteMaterial = (ImageButton) view
                .findViewById(R.id.ibtn_delete_material_accessory);
        if (indexAccessory == 0) {
            ibtnDeleteMaterial.setVisibility(View.GONE);
        }
        ibtnDeleteMaterial.setOnClickListener(this);
        ViewHolder holder = new ViewHolder();
        view.setTag(holder);
        mLLMaterialPanelAccessory.addView(view, indexAccessory++);
    }

    /**
     * Attached as each row's tag; the ingredient values themselves are read directly from the
     * row's EditTexts in onClick.
     */
    class ViewHolder {
        public String materialName;
        public String dosageName;
    }

    // 显示食谱分类对话框
    private void showRecipeCategoryDialog(final int flag, int resourceId,
                                          final Button myButton) {
        // Copies the string array into a list shared by the adapter and the click handler, so a
        // clicked position maps straight to its label.
        final ArrayList<String> items = new ArrayList<String>();
        String[] mString = getResources().getStringArray(resourceId);
        for (int i = 0; i < mString.length; i++) {
            items.add(mString[i]);
        }

        View view = getLayoutInflater().inflate(
                R.layout.dialog_recipe_category_style, null);
        // The dialog is held as final so the item click handler can dismiss it after a choice.
        final MyDialog builder = new MyDialog(this, view, R.style.dialog);
        ListView listView = (ListView) view
                .findViewById(R.id.lv_recipe_category);

        MyAdapter mAdapter = new MyAdapter(items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String des = items.get(position);
                myButton.setText(des);
                // flag picks the field to fill: 0 cooking style, 1 difficulty, 2 cooking time, 3
                // meal; the button shows the chosen label in every case.
                if (flag == 0) {
                    mPublishRecipeInfo.setStyleOfCooking(des);
                } else if (flag == 1) {
                    mPublishRecipeInfo.setDegree(des);
                } else if (flag == 2) {
                    mPublishRecipeInfo.setTime(des);
                } else if (flag == 3) {
                    // Meal is stored as a code rather than the label: breakfast becomes "0", lunch
                    // "1", dinner "2", afternoon tea "3"; any other label leaves it null.
                    String style = null;
                    if ("早餐".equals(des)) {
                        style = "0";
                    } else if ("午餐".equals(des)) {
                        style = "1";
                    } else if ("晚餐".equals(des)) {
                        style = "2";
                    } else if ("下午茶".equals(des)) {
                        style = "3";
                    }
                    mPublishRecipeInfo.setMeal(style);
                }
                // Dismissing after a choice means each dialog records exactly one selection per
                // opening.
                builder.dismiss();

            }
        });

        listView.setAdapter(mAdapter);
        // The dialog is shown before its content view is set, so this order of the two calls is
        // the one the code relies on.
        builder.show();
        builder.setContentView(view);
    }

    /**
     * Adapter for the category list that only supplies the count and one text row per label.
     */
    public class MyAdapter extends BaseAdapter {
        ArrayList<String> itemsList;

        public MyAdapter(ArrayList<String> items) {
            itemsList = items;
        }

        @Override
        public int getCount() {
            return itemsList.size();
        }

        @Override
        public Object getItem(int position) {
            // Item lookups go through the shared items list in the click handler instead, so this
            // and getItemId return constants.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView; the lists are short
            // string arrays.
            View view = View.inflate(PublishRecipeActivity1.this,
                    R.layout.list__choose_recipe_item, null);
            TextView tvRecipeItem = (TextView) view
                    .findViewById(R.id.tv_recipe_item);
            tvRecipeItem.setText(itemsList.get(position));
            return view;
        }

    }

    /**
     * Caps an EditText at num characters by trimming the text after each change that pushes it
     * past the limit.
     */
    public class MyTextWatcher implements TextWatcher {

        EditText etComment;
        int num;


        /**
         * 记录光标的位置
         */
        private int selectionStart;
        private int selectionEnd;

        public MyTextWatcher(int number, EditText editText) {
            this.num = number;
            this.etComment = editText;

        }

        private CharSequence temp;// 变化后的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
            selectionStart = etComment.getSelectionStart();
            selectionEnd = etComment.getSelectionEnd();
            // temp is the text captured in onTextChanged, which runs before afterTextChanged, so
            // it is the length after the latest edit.
            if (temp.length() > num) {
                // Deletes from one character before the cursor to the selection end, which removes
                // the character just typed at the cursor.
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                // Setting the text moves the cursor, so the saved selection end is restored right
                // after.
                etComment.setText(s);
                etComment.setSelection(tempSelection);

            }

        }
    }

}
