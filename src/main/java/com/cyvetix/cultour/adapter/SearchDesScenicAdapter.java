/*
 * Lists destinations from a search result, each row with a name, an image and a map icon; tapping
 * the icon shows a dialog with a map marker at that item. The adapter keeps its own copy of the
 * result's destination list. setFilter rebuilds that copy from the full list and keeps only
 * accepted items. notifyDataSetChanged reloads the copy and reapplies any stored filter. The map
 * dialog passes button presses to the MapDialogListener with the position and map view, and stops
 * the map view on dismissal.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.model.SearchDesScenicModel;
import com.cyvetix.cultour.utils.CommonUtils;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.ArrayList;

public class SearchDesScenicAdapter extends BaseAdapter {
    /**
     * The displayed list is refilled from its getDestinationList in the constructor,
     * notifyDataSetChanged and setFilter alike.
     */
    private final SearchDesScenicModel searchResult;
    /**
     * Last filter given to setFilter; null means every destination is shown. It stays in force
     * across notifyDataSetChanged.
     */
    private DestinationFilter filter;
    /**
     * Must be set before either dialog button is pressed, since both handlers call it without a
     * null check.
     */
    private MapDialogListener mapDialogListener;

    @Override
    public Object getItem(int position) {
        return getDestination(position);
    }

    /**
     * Wraps a row view and caches child lookups by id in a SparseArray, so each id is searched
     * once per row.
     */
    public static class DesViewHolder {
        View itemView;
        SparseArray<View> views = new SparseArray<>();

        public DesViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The result is cast to the caller's target type, and a mismatch fails with
         * ClassCastException at the assignment. An id that finds nothing is cached as null, so it
         * is searched again on each call.
         */
        public <T extends View> T findView(int id) {
            T view = (T) views.get(id);
            if (view == null) {
                view = (T) itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }

    public interface MapDialogListener {
        void onMapDialogConfirm(int position, MapView mapView);

        void onMapDialogCancel(int position, MapView mapView);
    }

    public void setMapDialogListener(MapDialogListener onMapDialogClick) {
        this.mapDialogListener = onMapDialogClick;
    }

    public interface DestinationFilter {
        boolean accept(SearchDesScenicModel.DestinationListBean destination);
    }

    /**
     * Positions used by getView, getItem and the map click all refer to this list, not to the
     * search result.
     */
    private ArrayList<SearchDesScenicModel.DestinationListBean> destinations = new ArrayList<>();

    public SearchDesScenicAdapter(SearchDesScenicModel searchResult) {
        this.searchResult = searchResult;
        // The list is copied here, so later filtering leaves the search result's list unchanged.
        destinations.addAll(this.searchResult.getDestinationList());
    }

    /**
     * Inflates the map layout and builds a centred dialog around it. After showing the dialog it
     * starts the map view and places the marker for the item at position.
     */
    private void showMapDialog(Context context, final int position) {
        View baiduMapView = LayoutInflater.from(context).inflate(R.layout.baidu_map, null);
        final MapView mapView = (MapView) baiduMapView.findViewById(R.id.map_view);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaiduMapDialog);
        builder.setTitle("景点位置");
        builder.setView(baiduMapView);
        builder.setPositiveButton("确定选择", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapDialogListener.onMapDialogConfirm(position, mapView);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mapDialogListener.onMapDialogCancel(position, mapView);
                dialog.dismiss();
            }
        });

        // Any dismissal, whether by a button or otherwise, pauses and destroys the map view,
        // matching the onCreate and onResume calls made after show.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mapView.onPause();
                mapView.onDestroy();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        // The map view lifecycle starts only after the dialog is shown; drawMarker then uses its
        // map.
        mapView.onCreate(context, null);
        mapView.onResume();
        drawMarker(mapView.getMap(), position);
    }

    private void drawMarker(BaiduMap map, int position) {
        SearchDesScenicModel.DestinationListBean item = getDestination(position);
        String lonlat = item.getLONLAT();
        LatLng latLng = CommonUtils.parsePoint(lonlat);
        // The camera animates to the point at zoom 16, and the marker uses the red location
        // drawable with the item's name as its title.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, 16);
        OverlayOptions options = new MarkerOptions().position(latLng).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.location_red)).title(item.getKINDNAME());
        map.addOverlay(options);
        map.animateMapStatus(update);
    }

    /**
     * Refills the list from the search result first. With a filter set, setFilter filters and
     * notifies; otherwise the base notify runs directly.
     */
    @Override
    public void notifyDataSetChanged() {
        destinations.clear();
        this.destinations.addAll(searchResult.getDestinationList());
        if (filter != null)
            setFilter(filter);
        else super.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return destinations.size();
    }

    public SearchDesScenicModel.DestinationListBean getDestination(int position) {
        return destinations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are inflated without a parent and reuse their holder from the tag.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DesViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_des_scenic_spot_item2, null);
            viewHolder = new DesViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DesViewHolder) convertView.getTag();
        }

        TextView tvName = viewHolder.findView(R.id.tv_des_name);
        ImageView ivDesImg = viewHolder.findView(R.id.iv_des_image);

        ImageView ivMap = viewHolder.findView(R.id.iv_map);
        // The position is stored on the map icon so the shared click listener can tell which item
        // to show; it is rewritten on every bind because rows are reused.
        ivMap.setTag(position);
        ivMap.setOnClickListener(mapClickListener);

        SearchDesScenicModel.DestinationListBean item = getDestination(position);
        tvName.setText(item.getKINDNAME());

        ImageLoader.getInstance().display("https://admin.tour-guide.example/Themes/Scripts/utf8-net/net/upload/image/" + item.getLITPIC(), ivDesImg);

        return convertView;
    }

    private View.OnClickListener mapClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                if (v.getId() == R.id.iv_map) {

                    // The soft keyboard is hidden before the dialog opens.
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // The tag set in getView gives the position in the filtered list.
                    int position = (Integer) v.getTag();
                    showMapDialog(v.getContext(), position);

                }
            }
        }
    };

    /**
     * Stores the filter, then rebuilds from the full search result, so items removed by an earlier
     * filter do not stay removed.
     */
    public void setFilter(DestinationFilter filter) {
        this.filter = filter;
        ArrayList<SearchDesScenicModel.DestinationListBean> tmp = new ArrayList<>();

        for (SearchDesScenicModel.DestinationListBean item : searchResult.getDestinationList()) {
            if (filter.accept(item))
                tmp.add(item);
        }
        destinations.clear();
        destinations.addAll(tmp);
        // Calls the base notify rather than this class's override; the override calls setFilter
        // again and would recurse without end.
        super.notifyDataSetChanged();
    }

}
