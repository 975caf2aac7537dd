/*
 * Binds classic routes to an ExpandableListView. Each group row is a route card with an image, a
 * name and a read count, and its children are the route's days. groups and children are parallel
 * lists, so children.get(i) must hold the days of groups.get(i) and must have at least as many
 * entries as groups. One holder class serves both row kinds: getGroupView fills only the group
 * fields and getChildView only the child fields. Backgrounds are chosen so that an expanded group
 * and its last child join into one rounded card.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.ClassicRoute;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundCornerImageView;

import java.util.List;

public class ClassicRouteAdapter extends BaseExpandableListAdapter {

    private List<ClassicRoute.RouteListBean> groups = null;
    /**
     * The outer index is the group position, and the inner list is that group's days in display
     * order, because each day label is built from its index.
     */
    private List<List<ClassicRoute.RouteListBean.EachRouteBean>> children = null;
    private Context context = null;
    private LayoutInflater inflater = null;

    public ClassicRouteAdapter(Context mContext, List<ClassicRoute.RouteListBean> mGroupList,
                               List<List<ClassicRoute.RouteListBean.EachRouteBean>> mChilds) {
        this.context = mContext;
        this.groups = mGroupList;
        this.children = mChilds;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are plain positions and repeat across groups, and hasStableIds() reports false to
     * match.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ClassicRouteHolder holder = null;
        // 获得某个父项的视图
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.classic_route_group_item, null);
            holder = new ClassicRouteHolder();
            holder.routeImage = (RoundCornerImageView) convertView.findViewById(R.id.image);
            holder.routeName = (TextView) convertView.findViewById(R.id.tv_route_name);
            holder.readCount = (TextView) convertView.findViewById(R.id.tv_read_count);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.ll);

            convertView.setTag(holder);
        } else {

            holder = (ClassicRouteHolder) convertView.getTag();
        }

        // A LITPIC that already contains the upload image base path is used unchanged. Anything
        // else, such as a bare name like a.jpg, gets that base prepended.
        String imageUrl = this.groups.get(groupPosition).getLITPIC();
        if (imageUrl.contains("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/")) {
           ImageLoader.getInstance().displayWithPlaceholder(imageUrl, R.drawable.image_loading, holder.routeImage);
        } else {
             ImageLoader.getInstance().displayWithPlaceholder("https://admin.tourism.example/Themes/Scripts/utf8-net/net/upload/image/" + imageUrl, R.drawable.image_loading, holder.routeImage);
        }


        holder.routeName.setText(this.groups.get(groupPosition).getNEWNAME());
        holder.readCount.setText(this.groups.get(groupPosition).getREADCOUNT());

        //如果展开，分组下面显示圆角矩形
        if(isExpanded){
            // An expanded group rounds only its top corners, because its last child supplies the
            // rounded bottom. A collapsed group rounds all four corners.
            holder.groupLayout.setBackgroundResource(R.drawable.shape_radius_top_white_8dp);
        }else{
            holder.groupLayout.setBackgroundResource(R.drawable.shape_radius_all_white_8dp);
        }

        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ClassicRouteHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.classic_route_child_item, null);
            holder = new ClassicRouteHolder();
            holder.routeDetail = (TextView) convertView.findViewById(R.id.tv_route_detail);
            holder.dayCount = (TextView) convertView.findViewById(R.id.tv_day_count);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.rl);
            holder.dashView = convertView.findViewById(R.id.dash_view);
            convertView.setTag(holder);
        } else {
            holder = (ClassicRouteHolder) convertView.getTag();
        }

        holder.routeDetail.setText(this.children.get(groupPosition).get(childPosition).getDESTID());
        // Day labels count from one: childPosition 0 gives DAY1, and childPosition 2 gives DAY3.
        holder.dayCount.setText("DAY"+(childPosition+1));

        //设置虚线
        holder.dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //如果是该组的最后一个子项
        if(childPosition == this.children.get(groupPosition).size() - 1){
             // The last day closes the card with rounded bottom corners and drops the dashed
             // separator. The size()-1 test gives the same answer as isLastChild.
             holder.childLayout.setBackgroundResource(R.drawable.shape_radius_bottom_white_8dp);
             holder.dashView.setVisibility(View.GONE);
        }else{
            // Other days get a square white background and show the dash. Both branches set both
            // views, so a recycled row is reset.
            holder.childLayout.setBackgroundResource(R.color.white);
             holder.dashView.setVisibility(View.VISIBLE);
        }


        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView deliver child click events for every day row.
        return true;
    }


    /**
     * Group rows use routeImage, routeName, readCount and groupLayout. Child rows use dayCount,
     * routeDetail, childLayout and dashView, and the other fields stay null.
     */
    private class ClassicRouteHolder {
        private RoundCornerImageView routeImage;//路线图片
        private TextView routeName;//路线名称
        private TextView readCount;//浏览次数
        private TextView dayCount;// DAY1
        private TextView routeDetail;//路线详细描述
        private LinearLayout groupLayout;
        private RelativeLayout childLayout;
        private View dashView;

    }

}
