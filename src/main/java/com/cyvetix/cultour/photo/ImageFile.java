/*
 * Shows a grid filled by PhotoFileAdapter, with a header title and a cancel button whose views are
 * looked up through g.b. On creation the activity adds itself to f.a. Cancel clears b_2.b,
 * finishes each non-null entry of f.a and then finishes itself.
 */
package com.cyvetix.cultour.photo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.king.photo.util.b_2;
import com.king.photo.util.f;
import com.king.photo.util.g;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.PhotoFileAdapter;

public class ImageFile extends Activity {
	private Context context;
	private Button cancelButton;
	private PhotoFileAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_image_file);
		// 第三方框架
		f.a.add(this);
		// 获取上下文
		context = this;
		//获取取消按钮的对象
        cancelButton = (Button)findViewById(g.b("cancel"));
        //给取消按钮设置一个点击侦听器
        cancelButton.setOnClickListener(new CancelClickListener());
        //获取组件
		GridView gridView = (GridView) findViewById(g.b("fileGridView"));
		//动态修改文本标签内容
		((TextView)findViewById(g.b("headerTitle"))).setText(g.e("photo"));
		adapter = new PhotoFileAdapter(this);
		// 设置数据源
		gridView.setAdapter(adapter);
	}

	// 清空已选内容并关闭所有已登记的页面
	private class CancelClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			b_2.b.clear();
            // The loop reads f.a.size() on each pass and skips null entries. If this activity's
            // own registration from onCreate is still in the list, the loop finishes it, and the
            // finish call below closes it in every case.
            for (int i = 0; i < f.a.size(); i++) {
                if (null != f.a.get(i)) {
                	f.a.get(i).finish();
                }
            }
			ImageFile.this.finish();
		}
	}
	
}
