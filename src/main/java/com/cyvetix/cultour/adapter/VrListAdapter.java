/*
 * Shows VR entries in a RecyclerView, each with a thumbnail and name, and opens a viewer when a
 * row is tapped. Entries without video URLs open their 360 panorama page in MyWebActivity. Entries
 * with videos but no panorama go straight to PlayerFragmentAcivity. Entries with both raise a
 * single-choice dialog, and its listener opens one of the two. The row click records
 * selectedPosition and builds the dialog, and dialogClickListener later reads both fields, so a
 * click must come before the listener runs.
 */
package com.cyvetix.cultour.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.main.MyWebActivity;
import com.cyvetix.cultour.main.PlayerFragmentAcivity;
import com.cyvetix.cultour.model.MainVR;
import com.cyvetix.cultour.utils.ImageLoader;

import java.util.List;

public class VrListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MainVR.VRListBean> datas;
    /**
     * The last dialog built by a row click; the dialog listener dismisses it through this field.
     */
    private AlertDialog dialog;
    /**
     * Choice 0 opens the panorama; any other index opens the video player.
     */
    private String[] dialogItems = {"360全景", "VR视频"};
    /**
     * -1 means no choice is preselected when the dialog opens.
     */
    private int checkedItem = -1;
    /**
     * Written by the row click and read by dialogClickListener to know which entry the dialog
     * belongs to.
     */
    private int selectedPosition = 0;
    public VrListAdapter (Context context, List<MainVR.VRListBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from inflateViewHolder, so the cast holds; viewType is ignored and
        // all rows share one layout.
        bindItem((VrViewHolder)holder, position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public VrViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list_vr, parent, false);
        return new VrViewHolder(itemView);
    }
    public void bindItem (VrViewHolder holder, final int position){
        // The image view's tag records the LITPIC last loaded into it. A recycled holder whose tag
        // equals the new LITPIC skips reloading, while a null or different tag triggers a load and
        // updates the tag. LITPIC must not be null.
        if (holder.imageView.getTag()==null){
            holder.imageView.setTag(null);
            // Values containing "http" are used as is; others are treated as file names in the
            // upload image directory.
            if (datas.get(position).getLITPIC().contains("http")) {
                ImageLoader.getInstance().loadWithPlaceholder(datas.get(position).getLITPIC(), R.drawable.image_loading, holder.imageView);
            }else {
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.tourism-site.example/Themes/Scripts/utf8-net/net/upload/image/"+datas.get(position).getLITPIC(), R.drawable.image_loading, holder.imageView);
            }
            holder.imageView.setTag(datas.get(position).getLITPIC());
        }else if (holder.imageView.getTag().equals(datas.get(position).getLITPIC())){

        }else {
            holder.imageView.setTag(null);
            if (datas.get(position).getLITPIC().contains("http")) {
                ImageLoader.getInstance().loadWithPlaceholder(datas.get(position).getLITPIC(), R.drawable.image_loading, holder.imageView);
            }else {
                ImageLoader.getInstance().loadWithPlaceholder("https://admin.tourism-site.example/Themes/Scripts/utf8-net/net/upload/image/"+datas.get(position).getLITPIC(), R.drawable.image_loading, holder.imageView);
            }
            holder.imageView.setTag(datas.get(position).getLITPIC());
        }
        holder.nameView.setText(datas.get(position).getKINDNAME());
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound.
                selectedPosition = position;
                String url = "";
                MainVR.VRListBean item = datas.get(position);
                // Without video URLs the entry is opened as a panorama in the web activity.
                if (item.getUrlList().size() == 0){
                    if (item.getSCENE360().contains("http")){
                     url = item.getSCENE360();
                    }else {
                        // A relative SCENE360 names a folder: the flag "1" uses index.html
                        // directly inside it, and any other value uses index.html inside its
                        // _html5 subfolder. A null flag makes equals throw.
                        if (item.getISSAME_SCENE360().equals("1")){
                            url = "https://admin.tourism-site.example/upload/scene360/" + item.getSCENE360() + "/index.html" ;
                        }else {
                            url = "https://admin.tourism-site.example/upload/scene360/" + item.getSCENE360() + "/_html5/index.html" ;
                        }
                    }
                    Intent intent = new Intent(context, MyWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", item.getKINDNAME());
                    context.startActivity(intent);
                }else {
                    // Videos with no panorama go straight to the player, which receives the path
                    // and type lists.
                    if (TextUtils.isEmpty(item.getSCENE360())){
                        Intent intent = new Intent(context, PlayerFragmentAcivity.class);
                        intent.putStringArrayListExtra("path", item.getUrlList());
                        intent.putStringArrayListExtra("type", item.getTypeList());
                        context.startActivity(intent);
                    }else {
                        // Both kinds are available, so the user chooses, and the listener acts on
                        // selectedPosition.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog);
                        builder
                                .setTitle("类型选择")
                                .setSingleChoiceItems(dialogItems, checkedItem, dialogClickListener);
                        dialog = builder.create();
                        dialog.getWindow().setGravity(Gravity.CENTER);
                        dialog.show();
                    }
                }
            }
        });
    }
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            String url = "";
            MainVR.VRListBean item = datas.get(selectedPosition);
            // Choice 0 rebuilds the same panorama URL as the row click; any other choice launches
            // the player with the entry's lists.
            if (which == 0){
                if (item.getSCENE360().contains("http")) {
                    url = item.getSCENE360();
                }else {
                    if (item.getISSAME_SCENE360().equals("1")){
                        url = "https://admin.tourism-site.example/upload/scene360/" + item.getSCENE360() + "/index.html" ;
                    }else {
                        url = "https://admin.tourism-site.example/upload/scene360/" + item.getSCENE360() + "/_html5/index.html" ;
                    }
                }
                Intent intent = new Intent(context, MyWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", item.getKINDNAME());
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(context, PlayerFragmentAcivity.class);
                intent.putStringArrayListExtra("path", item.getUrlList());
                intent.putStringArrayListExtra("type", item.getTypeList());
                context.startActivity(intent);
            }
            // The parameter shadows the field, so the outer instance is named explicitly to
            // dismiss the stored dialog.
            VrListAdapter.this.dialog.dismiss();
        }
    };

    public class VrViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private LinearLayout clickView;
        public VrViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView)itemView.findViewById(R.id.image_vr);
            nameView = (TextView)itemView.findViewById(R.id.vr_name);
            clickView = (LinearLayout)itemView.findViewById(R.id.click_view);
        }
    }
}
