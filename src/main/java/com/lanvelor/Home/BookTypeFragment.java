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

/**
 * Home screen listing book modules; tapping one opens that module's screen, with the list shared
 * globally through AppConstants.sharedBookList.
 */
public class BookTypeFragment extends Fragment implements AppModulesFetcher.AppModulesCallback {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    ImageView menuButton,homeButton;
    LoadingDialog progressDialog;
    BookTypeAdapter adapter;
    UserPrefs bookSelectionStore;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    @Nullable
    @Override
    public View T0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_type, container, false);
    }

    @Override
    public void J0(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication) Y().getApplicationContext()).c("BookType");
        super.J0(savedInstanceState);
        setupViews();
    }

    void setupViews() {
        progressDialog = new LoadingDialog(Y());
        MessageDialog messageDialog = new MessageDialog(Y());
        bookSelectionStore = new UserPrefs(Y());
        menuButton = A0().findViewById(R.id.imgVw_menu);
        homeButton = A0().findViewById(R.id.img_btnHome);
        recyclerView = A0().findViewById(R.id.rcyVw_bookType);
        swipeRefreshLayout = A0().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_dark);
        noDataLayout = A0().findViewById(R.id.ll_noDataAvailable);
        noDataText = A0().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(Y());

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) Y()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBookTypeFragment();
            }
        });
        // Home button is hidden here because this fragment is itself the home screen.
        homeButton.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the global list, so onModules refills it in place rather than
        // replacing it.
        adapter = new BookTypeAdapter(Y(), AppConstants.sharedBookList, new BookTypeAdapter.BookTypeClickListener() {
            @Override
            public void onBookTypeClick(AppModule module) {
                // The chosen module is stored first so the menu and later screens read the same
                // selection.
                bookSelectionStore.setSelectedModule(module);
                ((HomeActivity)Y()).menuFragment.setSelectedModuleId(bookSelectionStore.getSelectedModule().getModuleId());
                switch (module.getModuleId()) {
                    case "1":
                        // Each case opens its screen only while this fragment is on top, so fast
                        // repeated taps cannot stack the same screen twice.
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            // add, not replace, keeps this fragment underneath; the back-stack
                            // name lets the entry be popped by name.
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.exam.SubjectSelectionFragment());
                            transaction.f("ProsnoSathiStandard");
                            transaction.h();
                        }
                        break;
                    case "2":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.chapter.StandardSubjectFragment());
                            transaction.f("ShikhakStandardSubject");
                            transaction.h();
                        }
                        break;
                    case "3":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.common.ScienceBookHomeFragment());
                            transaction.f("ScienceBookHome");
                            transaction.h();
                        }
                        break;

                    case "4":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.artsbook.StandardSubjectFragment());
                            transaction.f("ArtsBookStandardSubject");
                            transaction.h();
                        }
                        break;
                      // Cases follow module ids, not list order; an id with no case does nothing
                      // on tap.
                      case "6":
                       if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.career.CareerBookListFragment());
                            transaction.f("CareerBookList");
                            transaction.h();
                        }
                        break;

                    case "5":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.booklist.BookListFragment());
                            transaction.f("MCQBookList");
                            transaction.h();
                        }
                        break;
                    case "7":
                      if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.browse.StandardListFragment());
                            transaction.f("MadhyamikHSQuestionPaperAndSolutionStandard");
                            transaction.h();
                       }
                        break;

                    case "8":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.materials.MaterialSubjectFragment());
                            transaction.f("TeacherMaterialSubject");
                            transaction.h();

                        }
                        break;
                    case "9":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.english.StandardSummativeFragment());
                            transaction.f("ProsnoSathiEnglishStandardSummative");
                            transaction.h();
                        }
                        break;
                    case "10":
                        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
                            FragmentTransaction transaction = Y().l().b();
                            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
                            transaction.c(R.id.frm_mainContent, new com.lanvelor.Home.books.solution.WorkBookStandardFragment());
                            transaction.f("EnglishWorkBookStandardChapter");
                            transaction.h();
                        }
                        break;

                }
            }
        });
        recyclerView.setAdapter(adapter);
        // An empty shared list means nothing was fetched yet this session; otherwise cached
        // modules are shown with no network call.
        if (AppConstants.sharedBookList.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            AppModulesFetcher appModulesFetcher = new AppModulesFetcher(Y());
            appModulesFetcher.fetchAppModules(this);
        } else {
            adapter.h();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and the dialog both run until onModules or onError clears them.
                if (!swipeRefreshLayout.l()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                AppModulesFetcher appModulesFetcher = new AppModulesFetcher(Y());
                appModulesFetcher.fetchAppModules(BookTypeFragment.this);
            }
        });
    }

    void openBookTypeFragment(){
        // Does nothing if this fragment is already the main content.
        if (!(Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment)) {
            FragmentTransaction transaction = Y().l().b();
            com.lanvelor.Utils.FragmentUtils.applyAnimations(transaction);
            transaction.n(R.id.frm_mainContent, new BookTypeFragment());
            transaction.f("BookType");
            transaction.h();
        }
    }

    @Override
    public void onModules(ArrayList<AppModule> modules,String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
        if (swipeRefreshLayout.l()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Cleared and refilled rather than reassigned so the adapter keeps pointing at the same
        // list.
        AppConstants.sharedBookList.clear();
        AppConstants.sharedBookList.addAll(modules);
        if (AppConstants.sharedBookList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // A server message, when given, explains the empty result; otherwise the stock no-data
            // text is shown.
            if(message.length()>0)
               noDataText.setText(""+message);
            else
                noDataText.setText(y0(R.string.no_data_available));
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        adapter.h();
    }

    @Override
    public void onError(String message) {
         if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.l()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        recyclerView.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        // Concatenation turns a null message into the text "null" instead of throwing.
        noDataText.setText(""+message);
    }

    /**
     * Clears loading indicators and re-attaches the fragment so its layout is rebuilt for the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (swipeRefreshLayout.l()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (Y().l().d(R.id.frm_mainContent) instanceof BookTypeFragment) {
            Fragment fragment = k0().d(R.id.frm_mainContent);
            // From API 26 reordering is turned off on a separate transaction before the
            // detach/attach pair.
            if (Build.VERSION.SDK_INT >= 26){
                k0().b().q(false);
            }
            FragmentTransaction transaction = k0().b();
            // Detach then attach in one transaction recreates the view while keeping the fragment
            // instance.
            transaction.j(fragment);
            transaction.g(fragment);
            transaction.h();

        }
    }
}
