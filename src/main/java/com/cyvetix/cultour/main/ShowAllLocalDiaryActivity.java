/*
 * Lists locally stored travel-note drafts (TravelNoteTitle rows read through LitePal's
 * DataSupport) and lets the user open, delete or start one. onCreate builds the views, then
 * loadExtras reads the optional scenic id, name and point and triggers loadDiaries. loadDiaries
 * queries on a background thread, keeps only drafts that have a content entry at that scenic id,
 * and publishes the result to the adapter on the UI thread. Opening or creating a draft passes the
 * scenic extras to TravelDiaryEditActivity and closes this list. Two static entry points use the
 * stored drafts, capped at ten, to choose between this list and the editor.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.TravelNoteAdapter;
import com.cyvetix.cultour.base.BaseActivity;
import com.cyvetix.cultour.model.TravelNoteContent;
import com.cyvetix.cultour.model.TravelNoteTitle;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class ShowAllLocalDiaryActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton addButton;
    /**
     * Every stored draft from the last query, unfiltered; assigned on the background thread.
     */
    private List<TravelNoteTitle> loadedTitles;
    /**
     * The list the adapter shows; changed only on the UI thread, and cleared and refilled in place
     * so the adapter keeps the same instance.
     */
    private List<TravelNoteTitle> diaryTitles;
    private TravelNoteAdapter diaryAdapter;
    private ListView listView;
    /**
     * Null when started without extras, which means no filtering by scenic spot.
     */
    private String scenicId;
    private String scenicName;
    private String scenicPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_all_local_diary);
        initViews();
        // Must follow initViews, because loadDiaries fills diaryTitles and the adapter created
        // there.
        loadExtras();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.top_title);
        initTitleBar();
        addButton = (ImageButton) findViewById(R.id.ib_add);
        addButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_content);
        initListView();
    }

    private void initListView() {
        diaryTitles = new ArrayList<>();
        diaryAdapter = new TravelNoteAdapter(this, diaryTitles);
        listView.setAdapter(diaryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map through the adapter, which was built on diaryTitles.
                TravelNoteTitle item = diaryAdapter.getTitle(position);
                Intent intent = new Intent(ShowAllLocalDiaryActivity.this,TravelDiaryEditActivity.class);
                // The id is sent as a String under "diaryTitleId" so the editor reopens this draft
                // rather than starting a new one.
                intent.putExtra("diaryTitleId", String.valueOf(item.getId()));
                intent.putExtra("spot_name", scenicName);
                intent.putExtra("spot_id", scenicId);
                intent.putExtra("spot_point", scenicPoint);
                startActivity(intent);
                // The list closes once the editor starts, so it is not left on the back stack.
                finish();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                TravelNoteTitle item = diaryAdapter.getTitle(position);
                confirmDelete(item);
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
    }
    private void confirmDelete(final TravelNoteTitle item) {
        DialogUtils.showDialog(this, "是否删除?", "是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the row from the database, then drops the same object from the shown
                // list and redraws.
                item.delete();
                diaryTitles.remove(item);
                diaryAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }, "否", null);
    }

    private void initTitleBar() {
        backButton.setOnClickListener(this);
        titleView.setText("草稿箱");
    }

    private void loadExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // These keys differ from the "spot_*" keys sent to the editor; openForScenic is the
            // caller that writes them.
            scenicId = extras.getString("scenicId");
            scenicName = extras.getString("scenicName");
            scenicPoint = extras.getString("scenicPoint");
        }
        loadDiaries();
    }

    private void loadDiaries() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 加载数据
                loadedTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);
                // 根据景区的id过滤数据
                // 将list保存到diaryTitles中
                final List<TravelNoteTitle> tmp = new ArrayList<>();
                // A null or empty scenicId skips filtering and shows every draft.
                if (!TextUtils.isEmpty(scenicId)) {
                    for (TravelNoteTitle title : loadedTitles) {
                        // A draft is kept when any of its contents has this scenic id as its
                        // location; break stops at the first match so the draft is added at most
                        // once. Example: contents at locations A, B, A with scenicId A add the
                        // draft once.
                        for (TravelNoteContent content : title.getContents()) {
                            if (scenicId.equals(content.getLocationId())) {
                                tmp.add(title);
                                break;
                            }
                        }
                    }
                } else {
                    tmp.addAll(loadedTitles);
                }
                // Adapter data is changed on the UI thread only, so the filtered copy tmp is
                // handed over here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        diaryTitles.clear();
                        diaryTitles.addAll(tmp);
                        diaryAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.ib_add:
                // Builds and shows the notice dialog; confirming it calls createDiary, and
                // cancelling only closes it.
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 注意事项
                        View attentionView = LayoutInflater.from(ShowAllLocalDiaryActivity.this)
                                .inflate(R.layout.travel_diary_attention_view, null);
                        AlertDialog dialog = DialogUtils.createDialogBuilder(ShowAllLocalDiaryActivity.this)
                                .setTitle("“发游记”须知：")
                                .setView(attentionView)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        createDiary();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create();
                        // Centers the dialog window on the screen.
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                });
                break;
            default:
        }
    }

    /**
     * 判断是否能继续添加草稿，能则打开新草稿的编辑页
     */
    private void createDiary() {
        // At the limit canAddDiary has already shown the toast, so nothing else happens.
        if (!canAddDiary()) {
            return;
        }
        Intent intent = new Intent(this,
                TravelDiaryEditActivity.class);
        intent.putExtra("spot_name",scenicName);
        intent.putExtra("spot_id",scenicId);
        intent.putExtra("spot_point",scenicPoint);
        startActivity(intent);
        finish();
    }

    private boolean canAddDiary() {
        boolean ret = true;
        // Counts every stored draft, not only those for the current scenic spot; at 10 or more it
        // shows a toast and returns false. The query runs on the calling thread, here the UI
        // thread.
        if (DataSupport.where("1 = 1").find(TravelNoteTitle.class).size() >= 10) {
            DialogUtils.showToast("最多可以缓存10条游记");
            ret = false;
        }
        return ret;
    }
    /**
     * Queries off the UI thread, then on the UI thread opens the editor directly when no draft
     * exists, or this list when at least one does. No scenic extras are sent, so the list shows
     * all drafts.
     */
    public static void openDiaryOrEdit(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<TravelNoteTitle> allTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);
                CommonUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (allTitles.size() <= 0) {
                            Intent intent = new Intent(context, TravelDiaryEditActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ShowAllLocalDiaryActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * With an empty scenicId it defers to openDiaryOrEdit. Otherwise it collects drafts with
     * content at that spot. If none match, it opens a new draft in the editor with the spot extras
     * and allName, unless 10 or more drafts exist overall, in which case it shows the limit toast.
     * If any match, it opens this list filtered to the spot.
     */
    public static void openForScenic(final Context context, final String scenicId, final String scenicName, final String scenicPoint, final String allName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<TravelNoteTitle> allTitles = DataSupport.where("1 = 1").find(TravelNoteTitle.class);
                if (TextUtils.isEmpty(scenicId)) {
                    openDiaryOrEdit(context);
                } else {
                    final List<TravelNoteTitle> scenicTitles = new ArrayList<>();
                    for (TravelNoteTitle title : allTitles) {
                        // Same match rule as loadDiaries, so the list opened below shows exactly
                        // these drafts.
                        for (TravelNoteContent content : title.getContents()) {
                            if (scenicId.equals(content.getLocationId())) {
                                scenicTitles.add(title);
                                break;
                            }
                        }
                    }
                    CommonUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (scenicTitles.size() <= 0) {
                                // Compares all drafts, not scenicTitles, to the limit, matching
                                // canAddDiary.
                                if (allTitles.size() >= 10) {
                                    DialogUtils.showToast("最多可以缓存10条游记");
                                } else {
                                    Intent intent = new Intent(context,
                                            TravelDiaryEditActivity.class);
                                    intent.putExtra("spot_name",scenicName);
                                    intent.putExtra("spot_id",scenicId);
                                    intent.putExtra("spot_point",scenicPoint);
                                    // allName is sent only on the new-draft path; the list path
                                    // does not carry it.
                                    intent.putExtra(WriteTravelPhotoDiaryActivity.allNameKey, allName);
                                    context.startActivity(intent);
                                }
                            } else {
                                Intent intent = new Intent(context, ShowAllLocalDiaryActivity.class);
                                intent.putExtra("scenicName", scenicName);
                                intent.putExtra("scenicId", scenicId);
                                intent.putExtra("scenicPoint", scenicPoint);
                                context.startActivity(intent);
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
