/*
 * Binds travel guide entries to rows showing a cover image, title, date, author and author avatar,
 * plus a review status label and an optional link to a rejection reason. Images go through the
 * shared ImageLoader instance fetched in the constructor. Tapping the reason link builds a
 * FailedReasonDialog from the entry's opinion text and shows it with the fragmentManager field.
 */
package com.cyvetix.cultour.adapter;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.base.BaseListAdapter;
import com.cyvetix.cultour.base.ViewHolder;
import com.cyvetix.cultour.fragment.FailedReasonDialog;
import com.cyvetix.cultour.model.Strategy;
import com.cyvetix.cultour.utils.ImageLoader;
import com.cyvetix.cultour.widget.RoundImageView;

import java.util.List;

@SuppressLint("NewApi")
public class StrategyAdapter extends BaseListAdapter<Strategy> {
	
	private Context hostContext;

	private ImageLoader imageLoader;

	private FragmentManager fragmentManager;

	public StrategyAdapter(Context context, List<Strategy> data, int layoutId) {
		super(context, data, layoutId);
		this.hostContext = context;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void bindViewHolder(ViewHolder holder, int position) {
		
        final Strategy mStrategy=mDatas.get(position);
        ImageView pic=(ImageView) holder.findView(R.id.image);
        final TextView check=(TextView) holder.findView(R.id.tv_check);
        RoundImageView headImage=(RoundImageView) holder.findView(R.id.head);
        TextView failReason=(TextView) holder.findView(R.id.tv_fail_reason);
        // Reset to hidden on every bind because rows are reused; only rejected entries whose
        // isShowFailReason is true turn it back on.
        failReason.setVisibility(View.GONE);
        String str=mStrategy.getImage();
        // An image value containing nbsp is treated as no image, so the bundled img placeholder is
        // shown instead of a load.
        if(str.contains("nbsp"))
        {
        	str="";
        }
        if(TextUtils.isEmpty(str)){
        	pic.setImageResource(R.drawable.img);
        }else{
        	imageLoader.loadWithPlaceholder(str,R.drawable.image_loading,pic);
        }
       
        holder.setText(R.id.title, mStrategy.getName());
        holder.setText(R.id.date, mStrategy.getTime());
        holder.setText(R.id.author,mStrategy.getAuthor());
        
        String headUrl=mStrategy.getAuthorHead();
        // Avatar values containing XiuXiuUpload get the site root prefixed and go through
        // setRoundImageUrl. Any other value is passed unchanged to displayWithDefault.
        if(headUrl.contains("XiuXiuUpload")){
        	holder.setRoundImageUrl(R.id.head, "http://travelsite.example/"+mStrategy.getAuthorHead());
        }else {
        	imageLoader.displayWithDefault(headUrl, headImage);
		}
        String result; 
        String checkResult=mStrategy.isCheck();
        // Status codes 0, 1 and -1 map to fixed labels. Any other value, null included, falls into
        // the rejected branch.
        if("0".equals(checkResult)){
         result="等待审核";
        }else if("1".equals(checkResult)){
         result="审核通过";
        }else if("-1".equals(checkResult)){
        	result="等待提交";
        }else{
        	result="审核被拒";
        	if(mStrategy.isShowFailReason()){
        		failReason.setVisibility(View.VISIBLE);
        	}
        }
        
        failReason.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FailedReasonDialog fragment=FailedReasonDialog.newInstance(mStrategy.getOpinion());
		        fragment.show(fragmentManager, "");
		
			}
		});
        
        // The status text is filled in only when isShowCheckResult is true; otherwise the label is
        // removed from the layout with GONE.
        if(mStrategy.isShowCheckResult()){
        	check.setText(result);
           }else{
        	check.setVisibility(View.GONE);
          }
        
	}

	
}
