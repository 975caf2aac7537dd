/*
 * Shows a route diary that arrives as one encoded string in the launching intent, one day and one
 * spot at a time. initData removes records already stored for the routeId through LitePal, saves
 * the title, and saveDiarySchedule parses the string into day, header, date-spot, spot and note
 * records. The day and spot lists are then read back and sorted, and the notes of the selected
 * spot feed the RecyclerView adapter. datePosition, positionInDate and spotId are the selection
 * state that both selector dialogs update before refreshNoteContents reloads noteContentList.
 * Leaving through the back button or the back key deletes the stored records again.
 */
package com.cyvetix.cultour.main.route_diary;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.RouteDiaryImageAdapter;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.fragment.ConditionSelectorDialog;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDateSpot;
import com.cyvetix.cultour.model.route_diary_model.architecture.RouteDiaryDay;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryHeader;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryNoteContent;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiarySpot;
import com.cyvetix.cultour.model.route_diary_model.diary.RouteDiaryTitle;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RouteDiaryReadActivity extends BaseSubActivity implements View.OnClickListener {

    private String routeId;
    private RouteDiaryImageAdapter diaryAdapter;

    private ImageButton backButton;

    private ImageView bigImageView;
    private ImageView headImageView;

    private TextView userNameView;

    private TextView dateSelectorView;
    private TextView spotSelectorView;

    private EditText nameEditText;

    private RecyclerView recyclerView;

    /**
     * diaryTitle is the root of the header, spot and note records; dayList and dateSpotList hold
     * the separate day and date-spot records that drive the two selectors.
     */
    private RouteDiaryTitle diaryTitle;
    private List<RouteDiaryDay> dayList;
    private List<RouteDiaryDateSpot> dateSpotList;
    private List<RouteDiaryNoteContent> noteContentList;

    private int datePosition = 1;
    private int positionInDate = 1;
    private String spotId;
    private String spotName;
    private String spotLocation;

    private String author;
    private String coverImageUrl;
    private String headImageUrl;
    private String diaryName;
    private String content;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_route_diary_read;
    }

    @Override
    protected void initViews() {
        backButton = (ImageButton) findView(R.id.back);
        bigImageView = (ImageView) findView(R.id.iv_big_image);
        headImageView = (ImageView) findView(R.id.iv_head);
        nameEditText = (EditText) findView(R.id.et_name);
        userNameView = (TextView) findView(R.id.tv_user_name);
        dateSelectorView = (TextView) findView(R.id.date_selector);
        spotSelectorView = (TextView) findView(R.id.spot_selector);
        recyclerView = (RecyclerView) findView(R.id.lv_listview);

        dateSelectorView.setOnClickListener(this);
        spotSelectorView.setOnClickListener(this);

        backButton.setOnClickListener(this);


    }

    @Override
    protected void initData() {
        // diaryTitle is replaced below by the stored title for this route when one exists.
        diaryTitle = new RouteDiaryTitle();
        dayList = new ArrayList<>();
        dateSpotList = new ArrayList<>();
        noteContentList = new ArrayList<>();
        //读取传回的广场路线ID
        readIntentExtras();
        //设置路线图片和画像图片
        if (coverImageUrl.contains("https://admin.travel-notes.example/Themes/Scripts/utf8-net/net/upload/image/")){
            // A value that lacks the fixed upload prefix gets it prepended, so the extras may
            // carry a full address or a bare file name; contains is called on both, so both extras
            // must be present.
            ImageLoader.getInstance().loadWithPlaceholder(coverImageUrl, R.drawable.img, this.bigImageView);
        } else {
            ImageLoader.getInstance().loadWithPlaceholder("https://admin.travel-notes.example/Themes/Scripts/utf8-net/net/upload/image/" + coverImageUrl, R.drawable.img, this.bigImageView);
        }
        if (headImageUrl.contains("https://admin.travel-notes.example/Themes/Scripts/utf8-net/net/upload/image/")){
            ImageLoader.getInstance().loadWithPlaceholder(headImageUrl, R.drawable.img, this.headImageView);
        } else {
            ImageLoader.getInstance().loadWithPlaceholder("https://admin.travel-notes.example/Themes/Scripts/utf8-net/net/upload/image/" + headImageUrl, R.drawable.img, this.headImageView);
        }

        //首先执行一下拖拉数据库的操作，查询数据库中是否有数据
        if (DataSupport.where("routeId = ?".toLowerCase(), routeId).find(RouteDiaryTitle.class).size() != 0){
            //1.将表头加载出来
            diaryTitle = DataSupport.where("routeId = ?".toLowerCase(), routeId).find(RouteDiaryTitle.class).get(0);
            //2.将每天的头加载出来，从删除每天内容显示到删除每个景点名字
            for (RouteDiaryHeader header : diaryTitle.getAllHeader()) {
                //先把该头下所有的景点名字遍历
                for (RouteDiarySpot spotName : header.getAllSpots()) {
                    //先把spotname里面的所有内容删除
                    for (RouteDiaryNoteContent content : spotName.getContents()) {
                        // An existing diary is removed child-first: notes, then spots, then the
                        // day header.
                        content.delete();
                    }
                    //再删除每个景点名称
                    spotName.delete();
                }
                //最后删除该天的头
                header.delete();
            }
            //3.从每天的内容删除到每天的景点名称
            dayList.addAll(DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryDay.class));

            // Day and date-spot records are cleared the same way, and dayList is emptied so the
            // reload below starts from nothing.
            for (RouteDiaryDay day : dayList) {
                for (RouteDiaryDateSpot spot : day.getSpots()) {
                    spot.delete();
                }
                day.delete();
            }
            dayList.clear();
            //4.删除标题
            diaryTitle.delete();
        }


        //3.1 制作表头
        userNameView.setText("By " + author);
        nameEditText.setText(diaryName);

        // The title is saved before the schedule records, which link to it only through routeId
        // and positions.
        diaryTitle.setRouteId(routeId);
        diaryTitle.setTitle(diaryName);
        diaryTitle.setCoverImageInNet(coverImageUrl);
        diaryTitle.save();
        //4. 制作剩下的内容
        saveDiarySchedule(content);

        //5.准备数据源
        //5.1 获取每天头的数据
        dayList.addAll(DataSupport.where("routeId".toLowerCase() + " = ? ", routeId).find(RouteDiaryDay.class));
        //sort the RouteDiaryDay's datePosition
        Collections.sort(dayList, new RouteDiaryDay());

        //5.2 获取该天的景点名称数据
        dayList.get(datePosition -1).getSpots();
        // dayList is sorted using a RouteDiaryDay as comparator; datePosition is 1-based, so the
        // default 1 picks index 0 and it must not exceed the number of days; the same holds for
        // positionInDate against the day's spots.
        dateSpotList.addAll(dayList.get(datePosition -1).getSpots());
        Collections.sort(dateSpotList, new RouteDiaryDateSpot());
        dateSelectorView.setText(dayList.get(datePosition - 1).getDate());
        spotSelectorView.setText(dateSpotList.get(positionInDate - 1).getScenicSpotName());

        // The chosen spot's id, name and location become the selection that refreshNoteContents
        // filters on.
        spotId = dateSpotList.get(positionInDate -1).getScenicSpotId();
        spotName = dateSpotList.get(positionInDate -1).getScenicSpotName();
        spotLocation = dateSpotList.get(positionInDate -1).getScenicSpotLocation();

        //6.设置listview
        diaryAdapter = new RouteDiaryImageAdapter(mActivity, noteContentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(diaryAdapter);
        refreshNoteContents();
    }

    /**
     * Missing int extras fall back to 1; missing strings stay null, and content, litpic and
     * headImage are dereferenced in initData.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        routeId = intent.getStringExtra("routeId");
        datePosition = intent.getIntExtra("datePosition", 1);
        positionInDate = intent.getIntExtra("positionInDate", 1);
        author = intent.getStringExtra("author");
        diaryName = intent.getStringExtra("diaryName");
        content = intent.getStringExtra("content");
        coverImageUrl = intent.getStringExtra("litpic");
        headImageUrl = intent.getStringExtra("headImage");
    }

    //保存各大表的操作
    private void saveDiarySchedule(String content) {
        //先按照每天变化分为几个数据存入几个表中
        String[] everyDay = content.split("\\$\\$\\$");
        // The string has three separator levels: "$$$" splits days, "^!^" splits notes within a
        // day, and "^*^" splits a note into time, text, image url and an "id,name,location" spot
        // triple; the day date is the text before the first space of the day's first field.
        for (int i = 0; i < everyDay.length; i++) {
            //截取出每天的标头
            String date = everyDay[i].split("\\^\\*\\^")[0];

            //制作每天的标头
            RouteDiaryDay day = new RouteDiaryDay();
            // Day and header records both use i + 1 as their 1-based datePosition, which is what
            // getHeaders(datePosition) and the date selector rely on.
            day.setRouteId(routeId);
            day.setDate(formatDate(date.split(" ")[0]));
            day.setDatePosition(i +1);
            day.save();

            RouteDiaryHeader header = new RouteDiaryHeader();
            header.setRouteId(routeId);
            header.setDatePosition(i +1);
            header.save();

            //制作每天的内容
            String spotId = "";
            // spotId holds the previous note's spot id, so the first note opens a new spot unless
            // its id is empty; spotCount numbers spots within the day from 1 and contentCount
            // numbers notes within the current spot from 1.
            int spotCount = 1;
            int contentCount = 1;
            // Example: the day "Y-M-D t^*^hi^*^#nbsp^*^s1,Park,Loc^!^Y-M-D
            // u^*^#nbsp^*^p.jpg^*^s1,Park,Loc" yields one spot s1 and two notes at positions 1 and
            // 2, the first with an empty image url and the second with empty text.
            String[] everyNote = everyDay[i].split("\\^\\!\\^");
            for (int j = 0; j < everyNote.length; j++) {
                //切下每个内容
                String[] everyContent = everyNote[j].split("\\^\\*\\^");
                //再切下每个景点
                String[] everySpot = everyContent[3].split(",");
                //如果下一个景点不等于上一个景点的ID
                if (!spotId.equals(everySpot[0])) {
                    //spotId = 下一个景点的ID
                    spotId = everySpot[0];
                    //状体表里面需要一个景点ID
                    RouteDiaryDateSpot dateSpot = new RouteDiaryDateSpot();
                    // A new spot id yields two records with the same fields: a RouteDiaryDateSpot
                    // for the selector lists and a RouteDiarySpot that the notes are found under.
                    dateSpot.setRouteId(routeId);
                    dateSpot.setDatePosition(i + 1);
                    dateSpot.setScenicSpotId(everySpot[0]);
                    dateSpot.setScenicSpotName(everySpot[1]);
                    dateSpot.setScenicSpotLocation(everySpot[2]);
                    dateSpot.setPositionInDate(spotCount);
                    dateSpot.save();

                    //制作每天的景点名称
                    RouteDiarySpot spot = new RouteDiarySpot();
                    spot.setRouteId(routeId);
                    spot.setDatePosition(i + 1);
                    spot.setScenicSpotId(everySpot[0]);
                    spot.setScenicSpotName(everySpot[1]);
                    spot.setScenicSpotLocation(everySpot[2]);
                    spot.setPositionInDate(spotCount);
                    spot.save();

                    // Only a change from the previous note starts a new spot, so an id that comes
                    // back after a different one gets a second pair of records with the next
                    // spotCount.
                    spotCount++;
                    contentCount = 1;
                }

                //制作每天的内容
                RouteDiaryNoteContent noteContent = new RouteDiaryNoteContent();

                noteContent.setRouteId(routeId);

                noteContent.setDatePosition(i + 1);

                noteContent.setPosition(contentCount);

                // "#nbsp" marks an empty field and is stored as an empty string, for the image url
                // here and for the text below.
                if (everyContent[2].equals("#nbsp")){
                    noteContent.setImageUrlInNet("");
                } else {
                    noteContent.setImageUrlInNet(everyContent[2]);
                }

                noteContent.setScenicSpotId(everySpot[0]);

                noteContent.setScenicSpotName(everySpot[1]);

                noteContent.setScenicSpotLocation(everySpot[2]);

                // The note time keeps the whole first field, date and time, while the day date
                // keeps only the part before the space.
                noteContent.setTime(everyContent[0]);

                if (everyContent[1].equals("#nbsp")){
                    noteContent.setContent("");
                } else {
                    noteContent.setContent(everyContent[1]);
                }

                noteContent.save();

                contentCount++;
            }
        }
    }

    /**
     * Loads the notes of the first header matching datePosition and its first spot matching
     * spotId, sorted using a RouteDiaryNoteContent as comparator; the list object is shared with
     * the adapter, so it is refilled in place instead of replaced.
     */
    private void refreshNoteContents() {
        noteContentList.clear();
        diaryTitle.getHeaders(datePosition);
        RouteDiaryHeader header = diaryTitle.getHeaders(datePosition).get(0);
        header.getSpots(spotId);
        RouteDiarySpot spot = header.getSpots(spotId).get(0);
        spot.getContents();
        noteContentList.addAll(spot.getContents());
        Collections.sort(noteContentList, new RouteDiaryNoteContent());
        diaryAdapter.notifyDataSetChanged();
    }

    /**
     * Turns "Y-M-D" into "Y年M月D日"; parts past the third are dropped and fewer than three throw
     * ArrayIndexOutOfBoundsException.
     */
    private String formatDate(String time) {
        String[] times = time.split("-");
        return times[0] + "年" + times[1] + "月" + times[2] + "日";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The same child-first deletion as in initData, then the day records in dayList,
                // then the title, so leaving removes the records reachable from diaryTitle and
                // dayList.
                for (RouteDiaryHeader header : diaryTitle.getAllHeader()) {
                    //先把该头下所有的景点名字遍历
                    for (RouteDiarySpot spotName : header.getAllSpots()) {
                        //先把spotname里面的所有内容删除
                        for (RouteDiaryNoteContent content : spotName.getContents()) {
                            content.delete();
                        }
                        //再删除每个景点名称
                        spotName.delete();
                    }
                    //最后删除该天的头
                    header.delete();
                }
                for (RouteDiaryDay day : dayList) {
                    for (RouteDiaryDateSpot spot : day.getSpots()) {
                        spot.delete();
                    }
                    day.delete();
                }
                //4.删除标题
                diaryTitle.delete();
                finish();
                break;
            // The dialog lists the dates in dayList order and preselects index datePosition - 1.
            case R.id.date_selector:
                //创建一个时间集合
                final ArrayList<String> dateList = new ArrayList<>();
                //获取每天的时间
                for (RouteDiaryDay day : dayList) {
                    dateList.add(day.getDate());
                }
                //创建一个弹框
                final ConditionSelectorDialog fragment = ConditionSelectorDialog.newInstance(dateList, datePosition - 1);
                //点击监听事件
                fragment.setOnSelectListener(new ConditionSelectorDialog.OnConditionSelectListener() {
                    @Override
                    public void onSelected(View view, int checkPosition) {
                        // Confirming turns the 0-based pick back into a 1-based datePosition and
                        // resets to that day's first spot, e.g. picking the third date sets
                        // datePosition 3 and positionInDate 1.
                        if (view.getId() == R.id.tv_confirm) {
                            dateSelectorView.setText(dateList.get(checkPosition));
                            RouteDiaryDay day = dayList.get(checkPosition);
                            datePosition = checkPosition + 1;
                            dateSpotList.clear();
                            //获取当前点击的天下属于这一天的所有景点名称数据
                            day.getSpots();
                            //为数据设置顺序
                            dateSpotList.addAll(day.getSpots());
                            Collections.sort(dateSpotList, new RouteDiaryDateSpot());
                            //获取当前天的第一个景点
                            RouteDiaryDateSpot spot = dateSpotList.get(0);
                            positionInDate = 1;
                            spotId = spot.getScenicSpotId();
                            spotName = spot.getScenicSpotName();
                            spotSelectorView.setText(spotName);
                            spotLocation = spot.getScenicSpotLocation();
                            //刷新数据
                            refreshNoteContents();
                        }
                        fragment.dismiss();
                    }
                });
                fragment.show(getFragmentManager(), "");
                break;
            // Only the current day's spots are listed, in dateSpotList order, so checkPosition
            // indexes dateSpotList directly and positionInDate becomes checkPosition + 1.
            case R.id.spot_selector:
                //创建一个序列
                final ArrayList<String> showSpotList = new ArrayList<>();
                //获取景点名称
                for (RouteDiaryDateSpot spot : dateSpotList) {
                    showSpotList.add(spot.getScenicSpotName());
                }
                //创建一个弹框
                final ConditionSelectorDialog fragment2 = ConditionSelectorDialog.newInstance(showSpotList, positionInDate - 1);
                fragment2.setOnSelectListener(new ConditionSelectorDialog.OnConditionSelectListener() {
                    @Override
                    public void onSelected(View view, int checkPosition) {
                        if (view.getId() == R.id.tv_confirm) {
                            RouteDiaryDateSpot spot = dateSpotList.get(checkPosition);
                            positionInDate = checkPosition + 1;
                            spotId = spot.getScenicSpotId();
                            spotName = spot.getScenicSpotName();
                            spotSelectorView.setText(spotName);
                            spotLocation = spot.getScenicSpotLocation();
                            //刷新数据
                            refreshNoteContents();
                        }
                        fragment2.dismiss();
                    }
                });
                fragment2.show(getFragmentManager(), "");
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The back key runs the same cleanup as the back button before finishing.
        for (RouteDiaryHeader header : diaryTitle.getAllHeader()) {
            //先把该头下所有的景点名字遍历
            for (RouteDiarySpot spotName : header.getAllSpots()) {
                //先把spotname里面的所有内容删除
                for (RouteDiaryNoteContent content : spotName.getContents()) {
                    content.delete();
                }
                //再删除每个景点名称
                spotName.delete();
            }
            //最后删除该天的头
            header.delete();
        }
        for (RouteDiaryDay day : dayList) {
            for (RouteDiaryDateSpot spot : day.getSpots()) {
                spot.delete();
            }
            day.delete();
        }
        //4.删除标题
        diaryTitle.delete();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
