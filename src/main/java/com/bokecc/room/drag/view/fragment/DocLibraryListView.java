/*
 * Builds the document-library panel: two child list fragments, one for documents and one for
 * audio/video, paged in a ViewPager under a sliding tab strip. Item clicks in each child go to a
 * single OnFragmentClickListener set by the host. The refresh and close buttons are passed on to
 * whichever children report themselves visible. Showing the panel sends it back to the first tab
 * and refreshes the document list, and hiding it resets the document list. The children are
 * created in onCreateView and set to null in onDestroyView, so the button handlers depend on a
 * created view, while onHiddenChanged null-checks them.
 */
package com.bokecc.room.drag.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocLibDocBean;
import com.bokecc.room.drag.model.DocLibVideoBean;
import com.bokecc.room.drag.view.fragment.adapter.DocListAdapter;
import com.bokecc.room.drag.view.fragment.adapter.ListFewPagerAdapter;
import com.bokecc.room.drag.view.widget.SlidingTabLayout;
import com.bokecc.sskt.base.CCAtlasClient;

import java.util.ArrayList;

/**
 * 文档库文档列表视图
 */
public class DocLibraryListView extends BaseFragment {
    /**
     * Both children are built again each time onCreateView runs, and onDestroyView sets them to
     * null.
     */
    private DocLibDocsListFragment docFragment;
    private DocLibVideosListFragment videoFragment;
    private SlidingTabLayout tabLayout;

    /**
     * May stay null: close then only reaches the children, and item clicks are dropped.
     */
    private OnFragmentClickListener onFragmentClickListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cc_saas_fragment_doc_lib_list, container, false);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.id_slidingtab_indicator);
        ImageView btRefresh = (ImageView) view.findViewById(R.id.bt_doc_lib_refresh);
        btRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//刷新按钮
                // A child that does not report itself visible is skipped, so only children showing
                // as visible reload.
                if (docFragment.getVisiableStatus()) {
                    docFragment.onRefresh();
                }
                if (videoFragment.getVisiableStatus()) {
                    videoFragment.onRefresh();
                }
            }
        });

        ImageView btColse = (ImageView) view.findViewById(R.id.bt_doc_lib_close);
        btColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//关闭按钮
                // The host is told first, then each visible child gets its own onClose.
                if (onFragmentClickListener != null) {
                    onFragmentClickListener.onClose();
                }
                if (docFragment.getVisiableStatus()) {
                    docFragment.onClose();
                }
                if (videoFragment.getVisiableStatus()) {
                    videoFragment.onClose();
                }
            }
        });

        // Tab titles are in the same order as the fragments list below: index 0 is documents and
        // index 1 is audio/video. The pager and the tab strip rely on the two lists matching.
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.doc_lib_docs_list));//文档列表
        list.add(getString(R.string.doc_lib_videos_list));//音视频列表

        ArrayList<BaseFragment> fragments = new ArrayList<>();

        docFragment = new DocLibDocsListFragment();
        docFragment.setOnItemClickListener(new DocListAdapter.OnItemClickListener<DocLibDocBean>() {
            @Override
            public void onItemClick(DocLibDocBean docLibDocBean, int pos) {
                if (onFragmentClickListener != null) {
                    onFragmentClickListener.onDocItem(docLibDocBean, pos);
                }
            }
        });
        docFragment.setObtainDataFirst(true);
        fragments.add(docFragment);

        videoFragment = new DocLibVideosListFragment();
        videoFragment.setOnItemClickListener(new DocListAdapter.OnItemClickListener<DocLibVideoBean>() {
            @Override
            public void onItemClick(DocLibVideoBean docLibVideoBean, int pos) {
                // A client whose role is 4 only gets a toast, and the click never reaches the
                // host; any other role reaches onVideoItem.
                if (CCAtlasClient.getInstance().getRole() == 4) {
                    Toast.makeText(getContext(), "助教暂不支持打开插播音视频！", Toast.LENGTH_SHORT).show();
                } else {
                    if (onFragmentClickListener != null) {
                        onFragmentClickListener.onVideoItem(docLibVideoBean, pos);
                    }
                }
            }
        });
        videoFragment.setObtainDataFirst(true);
        fragments.add(videoFragment);

        ViewPager vp = (ViewPager) view.findViewById(R.id.course_list_home_viewPager);
        // The child fragment manager ties both pages to this fragment's lifecycle rather than the
        // activity's.
        ListFewPagerAdapter adapter = new ListFewPagerAdapter(getChildFragmentManager(), fragments);
        vp.setAdapter(adapter);
        // The tab strip is bound after the adapter is set and takes its titles from list.
        tabLayout.setViewPager(vp, list);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // tabLayout is null until onCreateView has run, so a show before that does nothing here.
        if (!hidden && tabLayout != null) {
            // Each time the panel is shown again it returns to the documents tab.
            tabLayout.setCurrentTab(0);
            // fragment显示的时候，默认刷新显示第一个文档
            if (docFragment != null && docFragment.getVisiableStatus()) {
                docFragment.onRefresh();
            }
        } else if (hidden && docFragment != null) {
            // This branch runs only on hide, and only while the child fragments exist.
            docFragment.onReset();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A later onCreateView builds a new pair; until then the null checks in onHiddenChanged
        // skip them.
        if (docFragment != null) {
            docFragment = null;
        }
        if (videoFragment != null) {
            videoFragment = null;
        }
    }

    /**
     * The handlers read this field at click time, so a listener set after the view is created
     * still takes effect.
     */
    public void setOnFragmentClickListener(OnFragmentClickListener onFragmentClickListener) {
        this.onFragmentClickListener = onFragmentClickListener;
    }

    /**
     * fragment内控件点击事件接口
     */
    public interface OnFragmentClickListener {
        //关闭按钮点击事件
        void onClose();

        //列表内item点击事件
        void onDocItem(DocLibDocBean bean, int pos);

        /**
         * Reached only when the client's role is not 4; pos is the adapter position of the clicked
         * row.
         */
        void onVideoItem(DocLibVideoBean bean, int pos);
    }
}
