/*
 * Lets the user pick a relation label from a fixed list or type a custom one, and returns it to
 * the caller as the "relation" result extra. loadRelations fills the list with seven unselected
 * entries, and taps record the chosen entry in selectedRelation. The confirm menu icon decides
 * what to return: text in the edit field takes precedence over any list choice, and without either
 * the screen stays open.
 */
package com.fenbedor.sdk.guards.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.adapter.RelationSettingAdapter;
import com.fenbedor.sdk.guards.util.EmojiChecker;
import com.fenbedor.sdk.guards.model.SelectorTimeRecModel;

import java.util.ArrayList;
import java.util.List;

public class RelationSettingActivity extends BaseActivity {
    private ListView listView;
    private EditText relationEdit;
    private List<SelectorTimeRecModel> relations = new ArrayList<SelectorTimeRecModel>();
    private RelationSettingAdapter adapter;
    /**
     * Stays empty until an item is tapped, which is how the confirm handler knows nothing was
     * chosen.
     */
    private String selectedRelation = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fenbedor_activity_relationsetting);
        setTitleText(getString(R.string.fenbedor_relative_setting));
        // confirmListener is set by a field initializer, so it is already assigned when onCreate
        // runs, even though it is declared further down.
        setMenuIcon(R.drawable.fenbedor_ic_success_white, confirmListener);
        initViews();
        loadRelations();
        bindListeners();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_ac_relation_setting);
        relationEdit = (EditText) findViewById(R.id.et_ac_relation_setting);
    }

    private void loadRelations(){

        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_parents), false));
        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_couple), false));
        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_offspring), false));
        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_friends), false));
        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_relative), false));
        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_classmates), false));
        relations.add(new SelectorTimeRecModel(getString(R.string.fenbedor_colleague), false));

        // The order of the adds above fixes the positions that the item click listener uses to
        // index into relations.
        adapter = new RelationSettingAdapter(relations, this);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectItem(position);
                SelectorTimeRecModel model = relations.get(position);
                // Stores the value returned by getTime() on the tapped entry; a later tap replaces
                // it, and it is only used when the edit field is empty.
                selectedRelation = model.getTime();

            }
        });
    }

    private View.OnClickListener confirmListener = new  View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // An empty edit field falls back to the list choice; with neither, a toast asks for a
            // relation and nothing is returned.
            if(TextUtils.isEmpty(relationEdit.getText().toString())){
                if(TextUtils.isEmpty(selectedRelation)){
                    Toast.makeText(RelationSettingActivity.this,R.string.fenbedor_relative_can_not_be_empty,Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("relation", selectedRelation);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }else {

                //判断是否有只有空格
                String relation = relationEdit.getText().toString();
                // Only space characters are removed for this check, so "   " is rejected; the
                // value returned is the original text with its spaces kept.
                String relationS = relation.replaceAll(" ","");
                if(TextUtils.isEmpty(relationS)){
                    Toast.makeText(RelationSettingActivity.this,R.string.fenbedor_relative_name_can_not_be_empty,Toast.LENGTH_SHORT).show();
                    return;
                }
                //判断关系名是否包含emoji表情
                boolean contains = EmojiChecker.containsEmoji(relation);
                if (contains) {
                    Toast.makeText(RelationSettingActivity.this, R.string.fenbedor_relative_can_not_include_emoji, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("relation",relation);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };
}
