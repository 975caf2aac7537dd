/*
 * Shows VR culture categories as scrollable tabs over a ViewPager. createContentView inflates the
 * layout, sets up the title bar, and attaches an empty pager adapter. initContent then requests
 * the category list through Retrofit and hands the result to that adapter. A loading dialog is
 * shown before the call, and the finally blocks dismiss it on both success and failure.
 */
package com.cyvetix.cultour.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.VrCulturePagerAdapter;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.api.ApiClient;
import com.cyvetix.cultour.base.BaseFragment;
import com.cyvetix.cultour.model.VrCultureBean;
import com.cyvetix.cultour.utils.ViewUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @描述 虚拟游(VR)
 */
public class VrCultureFragment extends BaseFragment {

    private View rootView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private VrCulturePagerAdapter pagerAdapter;
    private LoadingDialog loadingDialog;
    @Override
    protected void initContent() {
        fetchVrCulture();
    }

    private void fetchVrCulture(){
        showLoading();
        Call<List<VrCultureBean>> vrCulture = ApiClient.getInstance().getAjaxApi().getCultureTypes();
        vrCulture.enqueue(new Callback<List<VrCultureBean>>() {
            @Override
            public void onResponse(Call<List<VrCultureBean>> call, Response<List<VrCultureBean>> response) {
                try{
                    List<VrCultureBean> body = response.body();
                    // Retrofit's body() is null for an unsuccessful response, and that null is
                    // passed to the adapter as it is. The finally block still closes the dialog if
                    // setData throws.
                    pagerAdapter.setData(body);
                }finally {
                    dismissLoading();
                }
            }

            @Override
            public void onFailure(Call<List<VrCultureBean>> call, Throwable t) {
                try {
                    // Failures are only logged, so the tabs stay empty and no message is shown.
                    handleError(call,t);
                }finally {
                    dismissLoading();
                }
            }
        });
    }

    private void handleError(Call<List<VrCultureBean>> call, Throwable t) {
        t.printStackTrace();
    }

    @Override
    protected View createContentView() {
        // Wraps the activity in AppBaseTheme so the inflated views take that theme rather than the
        // host activity's own.
        rootView = ViewUtils.inflateLayoutWithContext(new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme), R.layout.fragment_vr, null, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        setupTitleBar();
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_content);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        setupTabs();
    }

    private void setupTabs() {
        // Links the tabs to the pager so tab titles and selection follow the pages.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Uses the child fragment manager, so fragments managed by the adapter are nested under
        // this fragment.
        pagerAdapter = new VrCulturePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTitleBar() {
        // title
        ImageButton mIbBack = (ImageButton) rootView.findViewById(R.id.ib_back);
        View mViewTop = rootView.findViewById(R.id.top);
        TextView mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        //状态栏高度
        ViewUtils.setStatusBarTransparent(activity, mViewTop, 1,true);
        mTvTitle.setText("虚拟游");
        // The back button is hidden, leaving only the "虚拟游" title.
        mIbBack.setVisibility(View.GONE);
    }
    private void showLoading(){
        loadingDialog = showLoadingDialog();
    }
    private void dismissLoading(){
        // Skips dismissal when no dialog was shown or the dialog is no longer attached to a
        // fragment manager.
        if (loadingDialog!=null&&loadingDialog.getFragmentManager()!=null){
            loadingDialog.dismiss();
        }
    }
}
