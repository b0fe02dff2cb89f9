/*
 * Home screen fragment that lists app modules from the shared AppConstants.sharedBookList and
 * opens the matching section when one is tapped. setupViews runs from onActivityCreated and wires
 * the views and a BookTypeAdapter. If the shared list is empty, it shows a loading dialog and asks
 * AppModulesFetcher for modules, and pull-to-refresh does the same. Results return through
 * onModules, which refills the shared list in place so the adapter sees them, or through onError.
 * Both hide the loaders and switch between the list and the no-data panel. A tap stores the module
 * in UserPrefs, updates the menu fragment and adds that module's section fragment on top of this
 * one.
 */
package com.lanvelor.Home;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.appmodules.AppModule;
import com.lanvelor.appmodules.AppModulesFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class BookTypeFragment extends Fragment implements AppModulesFetcher.AppModulesCallback {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ImageView menuButton,homeButton;
    LoadingDialog progressDialog;
    BookTypeAdapter adapter;
    /**
     * Holds the tapped module; the menu fragment update right after the tap reads the module id
     * back from it.
     */
    UserPrefs bookSelectionStore;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_type, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("BookType");
        // The screen is tracked before the super call and setupViews, on every onActivityCreated
        // call.
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    /**
     * Relies on getView() being non-null, so it can only run after onCreateView has inflated
     * fragment_book_type.
     */
    void setupViews() {
        progressDialog = new LoadingDialog(getActivity());
        MessageDialog messageDialog = new MessageDialog(getActivity());
        bookSelectionStore = new UserPrefs(getActivity());
        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        recyclerView = getView().findViewById(R.id.rcyVw_bookType);
        swipeRefreshLayout = getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(getActivity());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookTypeFragment();
            }
        });
        // This fragment is itself the home list, so its home button starts hidden.
        homeButton.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the shared list object, not a copy, so the clear and addAll in
        // onModules reach it once notifyDataSetChanged runs.
        adapter = new BookTypeAdapter(getActivity(), AppConstants.sharedBookList, new BookTypeAdapter.BookTypeClickListener() {
            @Override
            public void onBookTypeClick(AppModule module) {
                // The module is saved before the menu update so that getSelectedModule returns the
                // one just tapped.
                bookSelectionStore.setSelectedModule(module);
                ((HomeActivity)getActivity()).menuFragment.updateCompletedTestVisibility(bookSelectionStore.getSelectedModule().getModuleId());
                // Module ids "1" to "10" each open their own section, and any other id does
                // nothing. Each case first checks that this fragment is still the top one in
                // frm_mainContent, so a quick second tap does not stack another section. add
                // rather than replace keeps this list underneath, and the back-stack entry lets
                // Back return to it.
                switch (module.getModuleId()) {
                    case "1":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.exam.fragment.SubjectSelectionFragment());
                            transaction.addToBackStack("ProsnoSathiStandard");
                            transaction.commit();
                        }
                        break;
                    case "2":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.chapter.StandardSubjectFragment());
                            transaction.addToBackStack("ShikhakStandardSubject");
                            transaction.commit();
                        }
                        break;
                    case "3":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.common.ScienceBookHomeFragment());
                            transaction.addToBackStack("ScienceBookHome");
                            transaction.commit();
                        }
                        break;

                    case "4":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.artsbook.StandardSubjectFragment());
                            transaction.addToBackStack("ArtsBookStandardSubject");
                            transaction.commit();
                        }
                        break;
                      // Order does not matter in a string switch, so "6" placed before "5" matches
                      // the same way.
                      case "6":
                       if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.career.CareerBookListFragment());
                            transaction.addToBackStack("CareerBookList");
                            transaction.commit();
                        }
                        break;

                    case "5":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.booklist.BookListFragment());
                            transaction.addToBackStack("MCQBookList");
                            transaction.commit();
                        }
                        break;
                    case "7":
                      if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.browse.StandardListFragment());
                            transaction.addToBackStack("MadhyamikHSQuestionPaperAndSolutionStandard");
                            transaction.commit();
                       }
                        break;

                    case "8":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.materials.MaterialSubjectFragment());
                            transaction.addToBackStack("TeacherMaterialSubject");
                            transaction.commit();

                        }
                        break;
                    case "9":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.english.StandardSummativeFragment());
                            transaction.addToBackStack("ProsnoSathiEnglishStandardSummative");
                            transaction.commit();
                        }
                        break;
                    case "10":
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
                            transaction.add(R.id.frm_mainContent, new com.lanvelor.Home.solution.WorkBookStandardFragment());
                            transaction.addToBackStack("EnglishWorkBookStandardChapter");
                            transaction.commit();
                        }
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // An empty shared list means modules have not been loaded yet or the last load returned
        // none, so a fetch starts. A non-empty list is shown as it is, without fetching again.
        if (AppConstants.sharedBookList.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            AppModulesFetcher appModulesFetcher = new AppModulesFetcher(getActivity());
            appModulesFetcher.fetchAppModules(this);
        } else {
            adapter.notifyDataSetChanged();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner on even if onRefresh is invoked without the swipe gesture, so
                // onModules or onError always has one to stop.
                if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                AppModulesFetcher appModulesFetcher = new AppModulesFetcher(getActivity());
                // BookTypeFragment.this is needed because a plain this here would be the refresh
                // listener.
                appModulesFetcher.fetchAppModules(BookTypeFragment.this);
            }
        });
    }

    /**
     * Replaces whatever fills frm_mainContent with a fresh list, but only when the fragment on top
     * is not already a BookTypeFragment.
     */
    void openBookTypeFragment(){
        if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment)) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            com.lanvelor.Utils.FragmentUtils.prepareTransaction(transaction);
            transaction.replace(R.id.frm_mainContent, new BookTypeFragment());
            transaction.addToBackStack("BookType");
            transaction.commit();
        }
    }

    @Override
    public void onModules(ArrayList<AppModule> modules,String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // The list is cleared and refilled rather than reassigned, because the adapter and other
        // readers of AppConstants hold this same list object.
        AppConstants.sharedBookList.clear();
        AppConstants.sharedBookList.addAll(modules);
        if (AppConstants.sharedBookList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if(message.length()>0)
               noDataText.setText(""+message);
            else
                noDataText.setText(R.string.no_data_available);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
         if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Unlike onModules, this leaves sharedBookList as it was and only hides the list.
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        // Concatenating with "" turns a null message into the text "null" instead of throwing.
        noDataText.setText(""+message);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any shown loader is cleared before the view is rebuilt, since the rebuild does not
        // restart a fetch.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Detaching and reattaching in one transaction tears down and recreates this fragment's
        // view, so layouts chosen for the new configuration take effect. It happens only while
        // this fragment is the one shown in frm_mainContent.
        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof BookTypeFragment) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                getFragmentManager().beginTransaction().setReorderingAllowed(false);
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(fragment);
            transaction.attach(fragment);
            transaction.commit();

        }
    }
}
