/*
 * Shows the teacher's study materials as a paged, pull-to-refresh list and opens a tapped material
 * in MaterialViewFragment. onActivityCreated builds the views in setupViews and, while items is
 * still empty, asks MaterialsApi for page 1. After that, the scroll listener asks for later pages
 * and the refresh listener starts over at page 1. Every request reports back through onSuccess or
 * onError, which append rows, stop the spinners and switch between the list and the no-data area.
 * The fields page, loadingMore and lastPage are shared by these paths and stop the scroll listener
 * from asking again while a scroll or refresh request is outstanding.
 */
package com.lanvelor.Home.materials;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.booktype.adapter.BookTypeAdapter;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.materials.MaterialsApi;
import com.lanvelor.materials.StudyMaterial;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class MaterialSubjectFragment extends Fragment implements MaterialsApi.MaterialsCallback {
    LoadingDialog loadingDialog;
    UserPrefs session;

    LinearLayout pageInfoLayout;

    /**
     * Backing list shared with the adapter. It lives on the fragment rather than the view, so it
     * survives view rebuilds, and each later page is appended to it.
     */
    ArrayList<StudyMaterial> items = new ArrayList<>();

    ImageView menuIcon;
    ImageView homeButton;
    FontTextView headerText,pageInfoText;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    BookTypeAdapter adapter;

    /**
     * Number of the most recently requested page. It starts at 1, rises by one per scroll request
     * and is reset to 1 by refresh.
     */
    int page = 1;
    /**
     * loadingMore is true while a scroll or refresh request is outstanding. lastPage becomes true
     * when a response brings no rows, after which scrolling stops requesting.
     */
    boolean loadingMore = false,lastPage = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication)getActivity().getApplicationContext()).trackScreen("TeacherMaterialSubject");
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // Only an empty list triggers this first load, so a rebuilt view reuses rows already
        // fetched. This request leaves loadingMore false, so if it fails, onError does not step
        // page back.
        if(items.size() == 0) {
            if(!loadingDialog.isShowing()){
                loadingDialog.show();
            }
            MaterialsApi api = new MaterialsApi(getActivity());
            api.loadTeacherMaterials(page,this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_list_center,container,false);
    }

    @Override
    public void onSuccess(ArrayList<StudyMaterial> materials, String message) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        loadingMore = false;
        items.addAll(materials);
        // An empty page marks the end. For example, if page 4 returns no rows, lastPage is set and
        // the scroll listener stops asking while page stays at 4. A refresh result sets lastPage
        // again from its own size.
        lastPage = (materials.size() == 0);
        // The no-data area appears only when the whole list is empty, not when just a later page
        // is empty. A non-empty server message replaces the default text.
        if(items.size() == 0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if(message.length() > 0){
                noDataText.setText(""+message);
            }else {
                noDataText.setText(R.string.no_data_available);
            }
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        // adapter.notifyDataSetChanged() runs only when rows were added. A refresh notifies when it clears the
        // rows, so none stay on screen after it.
        if(materials.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * loadingMore is cleared on error, and a failed next page is stepped back, so paging is not
     * left stopped.
     */
    @Override
    public void onError(String message) {
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if(swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        if(loadingMore && page > 1){
            page--;
        }
        loadingMore = false;
        // Any failure, including one on a later page, hides the list and shows the message in the
        // no-data area. The rows already in items are kept.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+message);
    }

    /**
     * Binds views and listeners. It runs from onActivityCreated, so the layout from onCreateView
     * exists and getView() is non-null. A new adapter is made on each call, wrapping the same
     * items list.
     */
    void setupViews(){
        loadingDialog = new LoadingDialog(getActivity());
        new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());

        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);
        pageInfoText = getView().findViewById(R.id.tv_pageInfo);
        pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
        pageInfoLayout.setVisibility(View.GONE);
        recyclerView = getView().findViewById(R.id.rcyVw_list);
        swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateHome();
            }
        });

        homeButton.setImageResource(R.drawable.main_menu);

        headerText.setText(session.getSelectedModule().getName() + "");
        pageInfoText.setText(""+getString(R.string.select_subject));
        pageInfoLayout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookTypeAdapter(getActivity(), items, new BookTypeAdapter.BookTypeClickListener() {
            @Override
            public void onItemClick(StudyMaterial subject) {
                // Opens the material only while this fragment is the one found in frm_mainContent.
                // The viewer is added on top rather than replacing this list, so once it is in
                // place it is the fragment found there, and further taps on rows underneath are
                // ignored.
                if(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MaterialSubjectFragment) {
                    Bundle bundle = new Bundle();
                    // The whole StudyMaterial travels as a Serializable under
                    // MaterialKeys.subjectClassKey, which MaterialViewFragment reads back in
                    // onActivityCreated.
                    bundle.putSerializable(MaterialKeys.subjectClassKey, subject);
                    Fragment paperFragment = new MaterialViewFragment();
                    paperFragment.setArguments(bundle);
                    FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    FragmentUtils.prepareTransaction(fragTransaction);
                    fragTransaction.add(R.id.frm_mainContent, paperFragment);
                    // Because the viewer is added over this list with a back-stack entry, Back
                    // removes it and shows this list again.
                    fragTransaction.addToBackStack("TeacherMaterialView");
                    fragTransaction.commit();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rcyVw, int dx, int dy) {
                        super.onScrolled(rcyVw, dx, dy);
                        if (!lastPage) {
                            if (!loadingMore) {
                                // load the next page once the end of the list is near
                                if ((layoutManager.getItemCount()) <= ((layoutManager.findLastVisibleItemPosition()) + 1)) {
                                    page++;
                                    loadingMore = true;
                                    MaterialsApi api = new MaterialsApi(getActivity());
                                    api.loadTeacherMaterials(page,MaterialSubjectFragment.this);
                                }
                            }
                        }
                    }
                }
        );

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh restarts at page 1 and empties items, notifying the adapter
                        // before the request, so the old rows vanish at once. loadingMore is set
                        // so scrolling the empty list does not fire another request. If this
                        // request fails, the page > 1 guard in onError keeps page at 1.
                        page = 1;
                        if(!swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(true);
                        }
                        if(!loadingDialog.isShowing()){
                            loadingDialog.show();
                        }
                        items.clear();
                        adapter.notifyDataSetChanged();
                        loadingMore = true;
                        MaterialsApi api = new MaterialsApi(getActivity());
                        api.loadTeacherMaterials(page, MaterialSubjectFragment.this);
                    }
                }
        );
    }

    /**
     * Pops entries from the top of the back stack until the one named AppConstants.bookTypeKey is
     * on top. The count is read once, and popBackStack() only queues a pop, so
     * getBackStackEntryAt(i) still sees the starting stack. For example, with 4 entries and the
     * match at index 1, indices 3 and 2 each queue a pop and index 1 breaks. Entry 0 is never
     * checked or popped.
     */
    void navigateHome(){
        FragmentManager fragManager = getActivity().getSupportFragmentManager();
        for(int i=fragManager.getBackStackEntryCount()-1;i>0;i--){
            if(fragManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.bookTypeKey)){
                break;
            }else {
                fragManager.popBackStack();
            }
        }
    }
    /**
     * Removes the top back-stack entry from the fragment manager that holds this fragment.
     */
    public void goBack(){
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the loading dialog and the refresh spinner before the view is rebuilt.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Only while this fragment is the one found in frm_mainContent, a detach and an attach are
        // committed together. This destroys and recreates its view, so the layout is inflated
        // again for the new configuration, while items stays on the fragment.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof MaterialSubjectFragment) {
            Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            fragTransaction.detach(currentFragment);
            fragTransaction.attach(currentFragment);
            fragTransaction.commit();
        }
    }
}
