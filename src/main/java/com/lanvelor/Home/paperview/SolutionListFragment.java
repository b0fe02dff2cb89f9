/*
 * Lists the solutions of one chapter, page by page, and opens a PaperViewFragment for the tapped
 * solution. onActivityCreated reads the standard, subject and chapter from the arguments and
 * requests page 1. Scrolling near the end requests the next page, and swipe-to-refresh clears the
 * list and starts again from page 1. Every response comes back through onSuccess or onError. These
 * callbacks share the solutions list, pageNumber, lastPageReached and loadingMore: they append
 * results, stop paging, and roll back a page that failed to load.
 */
package com.lanvelor.Home.paperview;

import android.content.res.Configuration;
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
import com.lanvelor.Home.chapter.FragmentKeys;
import com.lanvelor.Home.standard.adapter2.ChapterAdapter2;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.chapter.Chapter;
import com.lanvelor.chapter.ChapterSummary;
import com.lanvelor.chapter.SolutionsApi;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class SolutionListFragment extends Fragment implements SolutionsApi.SolutionsCallback {
RecyclerView recyclerView;
FontTextView headerText, pageInfoText;
LinearLayoutManager layoutManager;
ImageView menuIcon, homeIcon;
LinearLayout pageInfoLayout, emptyLayout;
ChapterAdapter2 adapter;
SwipeRefreshLayout swipeRefresh;
LoadingDialog progressDialog;
UserPrefs session;
ModuleStandard subject;
StandardSubject topic;
Chapter testInfo;
FontTextView emptyText;

/**
 * The adapter is built on this same list object, so changes to it take effect after
 * notifyDataSetChanged.
 */
ArrayList<ChapterSummary> solutions = new ArrayList<>();
int pageNumber = 1;
/**
 * lastPageReached stops scroll paging once a page comes back empty. loadingMore marks a page
 * request as in flight.
 */
boolean lastPageReached = false, loadingMore = false;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
return inflater.inflate(R.layout.fragment_view_list, container, false);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ShikhakSolution");
super.onActivityCreated(savedInstanceState);
try {
subject = (ModuleStandard) getArguments().getSerializable(FragmentKeys.standardClassKey);
topic = (StandardSubject) getArguments().getSerializable(FragmentKeys.subjectClassKey);
testInfo = (Chapter) getArguments().getSerializable(FragmentKeys.chapterClassKey);
} catch (Exception e) {
e.printStackTrace();
}
// Without all three arguments the screen cannot load anything, so it pops itself and skips view
// setup.
if (subject == null || topic == null || testInfo == null) {
goBack();
return;
}
setupViews();
// The first page is only fetched when nothing is loaded yet. A list kept on this instance is shown
// again without a new request.
if (solutions.size() == 0) {
if (!progressDialog.isShowing())
progressDialog.show();
new SolutionsApi(getActivity()).loadSolutions(testInfo.getChapterId(), pageNumber, this);
}
}

@Override
public void onSuccess(ArrayList<ChapterSummary> data, String message) {
if (progressDialog.isShowing())
progressDialog.dismiss();
if (swipeRefresh.isRefreshing())
swipeRefresh.setRefreshing(false);
loadingMore = false;
// Results are appended, so each page extends the list rather than replacing it.
solutions.addAll(data);
// An empty page ends paging. For example, if page 4 returns 0 items, the scroll listener stops
// requesting page 5.
lastPageReached = data.size() == 0;
if (solutions.size() == 0) {
recyclerView.setVisibility(View.GONE);
emptyLayout.setVisibility(View.VISIBLE);
// An empty server message falls back to the no_data_available string.
emptyText.setText(message.length() > 0 ? "" + message : getString(R.string.no_data_available));
} else {
recyclerView.setVisibility(View.VISIBLE);
emptyLayout.setVisibility(View.GONE);
}
adapter.notifyDataSetChanged();
}

@Override
public void onError(String message) {
if (progressDialog.isShowing()) {
progressDialog.dismiss();
}
if (swipeRefresh.isRefreshing()) {
swipeRefresh.setRefreshing(false);
}
// This rolls back a page whose load failed. For example, if scrolling advanced pageNumber from 2
// to 3 and page 3 fails, pageNumber returns to 2, so the next scroll requests page 3 again. Page 1
// is never decremented.
if (loadingMore && pageNumber > 1) {
pageNumber = pageNumber - 1;
}
loadingMore = false;
// On any error the list is hidden and the message is shown, even when earlier pages were loaded.
recyclerView.setVisibility(View.GONE);
emptyLayout.setVisibility(View.VISIBLE);
emptyText.setText("" + message);
}

void setupViews() {
progressDialog = new LoadingDialog(getActivity());
new MessageDialog(getActivity());
session = new UserPrefs(getActivity());
menuIcon = getView().findViewById(R.id.imgVw_menu);
homeIcon = getView().findViewById(R.id.img_btnHome);
headerText = getView().findViewById(R.id.tv_header);
pageInfoText = getView().findViewById(R.id.tv_pageInfo);
pageInfoLayout = getView().findViewById(R.id.ll_pageInfo);
pageInfoLayout.setVisibility(View.GONE);
recyclerView = getView().findViewById(R.id.rcyVw_list);
swipeRefresh = getView().findViewById(R.id.swipeRefreshLayout);
swipeRefresh.setColorSchemeResources(android.R.color.holo_red_dark);
emptyLayout = getView().findViewById(R.id.ll_noDataAvailable);
emptyText = getView().findViewById(R.id.tv_noDataAvailable);
emptyLayout.setVisibility(View.GONE);

layoutManager = new LinearLayoutManager(getActivity());

menuIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
((HomeActivity) getActivity()).toggleDrawer();
}
});

homeIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
popBackStackToList();
}
});

// The header shows the module chosen in the session, not the chapter.
headerText.setText("" + session.getSelectedModule().getName());
pageInfoText.setText(getString(R.string.solution_of_test_yourself) + "\n" + testInfo.getChapterName());
pageInfoLayout.setVisibility(View.VISIBLE);
recyclerView.setLayoutManager(layoutManager);
adapter = new ChapterAdapter2(getActivity(), solutions, new ChapterAdapter2.ChapterClickListener() {
@Override
public void onChapterClick(ChapterSummary chapter) {
// The paper view opens only while a SolutionListFragment is the fragment in frm_mainContent.
// Because the viewer is added on top rather than replacing this fragment, later taps do nothing
// once it is shown.
if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SolutionListFragment) {
Bundle arguments = new Bundle();
arguments.putSerializable(FragmentKeys.standardClassKey, subject);
arguments.putSerializable(FragmentKeys.subjectClassKey, topic);
arguments.putSerializable(FragmentKeys.chapterClassKey, testInfo);
arguments.putSerializable(FragmentKeys.solutionClassKey, chapter);
Fragment chapterFragment = new PaperViewFragment();
chapterFragment.setArguments(arguments);
FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
FragmentUtils.prepareTransaction(transaction);
transaction.add(R.id.frm_mainContent, chapterFragment);
// The back-stack entry is named, so back navigation returns to this list.
transaction.addToBackStack("ShikhakSolutionView");
transaction.commit();
}
}
});
recyclerView.setAdapter(adapter);
recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
@Override
public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
super.onScrolled(recyclerView, dx, dy);
// loadingMore blocks a second request for the next page until onSuccess or onError clears it.
// pageNumber is advanced before the call, so the response belongs to the new page.
if (!lastPageReached && !loadingMore && layoutManager.getItemCount() <= (layoutManager.findLastVisibleItemPosition() + 1)) {
pageNumber = pageNumber + 1;
loadingMore = true;
new SolutionsApi(getActivity()).loadSolutions(testInfo.getChapterId(), pageNumber, SolutionListFragment.this);
}
}
});

swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
@Override
public void onRefresh() {
// Refresh restarts from page 1. loadingMore is set so that scrolling cannot start a second request
// while the reload is in flight.
pageNumber = 1;
if (!swipeRefresh.isRefreshing()) {
swipeRefresh.setRefreshing(true);
}
if (!progressDialog.isShowing()) {
progressDialog.show();
}
// The list is cleared and redrawn before the request, so stale rows do not stay on screen during
// the reload.
solutions.clear();
adapter.notifyDataSetChanged();
loadingMore = true;
new SolutionsApi(getActivity()).loadSolutions(testInfo.getChapterId(), pageNumber, SolutionListFragment.this);
}
});
}

void popBackStackToList() {

FragmentManager manager = getActivity().getSupportFragmentManager();

int count = manager.getBackStackEntryCount();
// The loop walks from the top entry down to index 1, popping one entry per step until it meets the
// entry named shikhakSubjectKey, which stays. For example, with a stack of [A, key, X, Y], it pops
// Y and X and stops at key. Index 0 is never examined.
for (int i = count - 1; i > 0; i--) {
FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(i);
if (!entry.getName().equalsIgnoreCase(AppConstants.shikhakSubjectKey))
manager.popBackStack();
else break;
}
}

public void goBack() {
getFragmentManager().popBackStack();
}

@Override
public void onConfigurationChanged(@NonNull Configuration newConfig) {
super.onConfigurationChanged(newConfig);
// Any visible loading indicators are cleared before the view is rebuilt for the new configuration.
if (progressDialog.isShowing()) {
progressDialog.dismiss();
}
if (swipeRefresh.isRefreshing()) {
swipeRefresh.setRefreshing(false);
}
// Detaching and reattaching this fragment, only when it is the one shown, rebuilds its view with
// layouts for the new configuration.
if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SolutionListFragment) {
Fragment currentFragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
getFragmentManager().beginTransaction().setReorderingAllowed(false);
}
FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
fragmentTransaction.detach(currentFragment);
fragmentTransaction.attach(currentFragment);
fragmentTransaction.commit();
}
}
}
