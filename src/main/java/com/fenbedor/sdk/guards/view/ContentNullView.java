/*
 * A placeholder view that inflates a fixed layout into itself and chooses its image by type: the
 * search-empty drawable for TypeModel.Type.SeachNull and the generic empty-content drawable for
 * anything else.
 */
package com.fenbedor.sdk.guards.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenbedor.sdk.guards.R;
import com.fenbedor.sdk.guards.model.TypeModel;

public class ContentNullView extends RelativeLayout {
    private Context context;
    private View contentView;
    private TypeModel.Type type;
    private ImageView contentImage;

    public ContentNullView(Context context,TypeModel.Type type) {
        super(context);
        this.context = context;
        this.type = type;
        initView();
    }

    /**
     * When inflated from XML, type stays null, so this path always shows the generic empty-content
     * image.
     */
    public ContentNullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    public ContentNullView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView(){
        // Inflating with this as the root attaches the layout as a child, which is why
        // findViewById below can find the image.
        contentView = View.inflate(context, R.layout.fenbedor_view_content_null,this);
        contentImage =(ImageView)findViewById(R.id.img_view_content_null);
        if(type==TypeModel.Type.SeachNull){
            contentImage.setBackgroundResource(R.drawable.fenbedor_ic_seach_null);
        }else{
            contentImage.setBackgroundResource(R.drawable.fenbedor_ic_content_null);
        }
    }
}
