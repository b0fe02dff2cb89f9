/*
 * Lets the user pick a class (standard) and then a subject within the module stored in UserPrefs,
 * and opens ChapterListFragment for that pair. Standards are fetched once into standardList
 * through ModuleStandardsFetcher, with this fragment as the callback. Picking a standard stores it
 * as standardText's tag and fetches its subjects into subjectList. Picking a subject stores it as
 * subjectText's tag and pushes the chapter screen. Those two view tags are the selection state
 * read by both pickers and by chooseOrOpenChapter. The loading dialog is shown before each fetch
 * and dismissed in every callback.
 */
package com.lanvelor.Home.artsbook;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.dialog.chapter.SelectChapterDialog;
import com.lanvelor.Home.dialog.subject.SelectSubjectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.ModuleStandardsFetcher;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api.subject.StandardSubjectsFetcher;
import com.lanvelor.session.UserPrefs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StandardSubjectFragment extends Fragment implements ModuleStandardsFetcher.ModuleStandardsCallback {

    FontTextView headerText, standardText, subjectText;
    ImageView menuButton, homeButton, standardImage;
    LinearLayout standardLayout, subjectLayout;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    LoadingDialog progressDialog;
    MessageDialog selectionDialog;
    UserPrefs sessionManager;
    /**
     * The subject picker is a SelectChapterDialog and the standard picker a SelectSubjectDialog;
     * showItems receives StandardSubject and ModuleStandard lists respectively.
     */
    SelectChapterDialog subjectPicker;
    SelectSubjectDialog standardPicker;

    /**
     * Filled by onStandards. An empty list both triggers the fetch in initViews and keeps the
     * standard picker closed.
     */
    ArrayList<ModuleStandard> standardList=new ArrayList<>();
    /**
     * Replaced on every subject load, so it only holds subjects of the last standard loaded.
     */
    ArrayList<StandardSubject> subjectList=new ArrayList<>();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The screen is reported to the application's tracking before the superclass call.
        ChhayaApplication application = (ChhayaApplication) getActivity().getApplicationContext();
        application.trackScreen("ArtsBookStandardSubject");
        super.onActivityCreated(savedInstanceState);
        // initViews runs from here rather than from onCreateView because it looks views up through
        // getView().
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_standard_subject, container, false);
        return viewLayout;
    }

    void initViews()
    {
        progressDialog=new LoadingDialog(getActivity());
        selectionDialog=new MessageDialog(getActivity());
        sessionManager=new UserPrefs(getActivity());

        subjectPicker=new SelectChapterDialog(getActivity());
        standardPicker=new SelectSubjectDialog(getActivity());
        menuButton = (ImageView) getView().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        standardLayout = (LinearLayout) getView().findViewById(R.id.ll_standard);
        subjectLayout = (LinearLayout) getView().findViewById(R.id.ll_subject);
        standardText = (FontTextView) getView().findViewById(R.id.tv_standard);
        subjectText = (FontTextView) getView().findViewById(R.id.tv_subject);
        standardImage = (ImageView) getView().findViewById(R.id.imgVw_standard);
        noDataLayout = (LinearLayout) getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = (FontTextView) getView().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               popToHome();
            }
        });
        // The home button shows the main_menu image and, when tapped, pops back to the book-type
        // screen.
        homeButton.setImageResource(R.drawable.main_menu);
        // The header shows the stored module's name.
        headerText.setText(""+sessionManager.getSelectedModule().getName());


        // Fetches only when no standards are held, so a re-created view reuses the standards
        // already in this fragment instance.
        if (standardList.size()==0) {
            if (!progressDialog.isShowing())
                progressDialog.show();
            new ModuleStandardsFetcher(getActivity()).fetchModuleStandards(this);
        }
       standardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when the picker is not already open and standards exist. The current
                // tag is passed so the picker can show the current choice.
                if (!standardPicker.isShowing()&&standardList.size()>0) {
                    standardPicker.showItems(getString(R.string.select_class), (ModuleStandard) standardText.getTag(), standardList, new SelectSubjectDialog.SelectListener() {
                        @Override
                        public void onSelect(ModuleStandard standard) {
                            ModuleStandard lastStandard = (ModuleStandard) standardText.getTag();
                            // The subject is cleared before the same-standard check, so picking
                            // the same standard again still resets the subject to "select" while
                            // keeping subjectList.
                            subjectText.setTag(null);
                            subjectText.setText(getString(R.string.select));
                            if (lastStandard==null)
                                standardText.setText("" + standard.getStandardName());
                            // Selecting the same standard again keeps the loaded subjects
                            else if (lastStandard.getStandardId().equalsIgnoreCase(""+standard.getStandardId())) {
                                return;
                            }
                            else
                                standardText.setText("" + standard.getStandardName());
                            // The tag is set before loadSubjects, so a subject tap during loading
                            // already sees a standard but finds an empty or stale subjectList.
                            standardText.setTag(standard);
                            loadSubjects(standard);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });

                }
            }
        });
        subjectLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Without a standard, a message asks for a class. With a standard but an empty
                // subjectList (still loading or failed), the tap does nothing.
                ModuleStandard standard=(ModuleStandard) standardText.getTag();
                if (standard==null)
                {
                    selectionDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback() {
                        @Override
                        public void onPositiveClick() {
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                }
                else if (!subjectPicker.isShowing()&&subjectList.size()>0){
                    subjectPicker.showItems(getString(R.string.select_subject), (StandardSubject) subjectText.getTag(), subjectList, new SelectChapterDialog.SelectListener() {
                        @Override
                        public void onSelect(StandardSubject subject) {
                            ModuleStandard standard=(ModuleStandard) standardText.getTag();
                            subjectText.setText(""+subject.getSubjectName());
                            subjectText.setTag(subject);
                            // The standard is re-read from the tag at selection time and passed
                            // with the subject.
                            chooseOrOpenChapter(standard,subject);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
            }
        });
    }
    void chooseOrOpenChapter(ModuleStandard standard,StandardSubject subject)
    {
        // Each missing selection shows a message instead of navigating; the dialog buttons have no
        // extra action.
        if (standard==null)
        {
            selectionDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                }
            });
        }
        else if (subject==null)
        {
            selectionDialog.showMessage(getString(R.string.select_subject), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {
                }

                @Override
                public void onNegativeClick() {
                }
            });
        }
        else
        {
            Fragment fragmentToLoad = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
            // findFragmentById returns the fragment most recently added to frm_mainContent.
            // Navigation happens only while this screen is on top, so a second pick after
            // ChapterListFragment was added opens nothing.
            if (fragmentToLoad instanceof StandardSubjectFragment) {
                Bundle args=new Bundle();
                // The chapter screen receives both selections as Serializable arguments under
                // ArtsBookKeys keys.
                args.putSerializable(ArtsBookKeys.standardKey,standard);
                args.putSerializable(ArtsBookKeys.subjectKey,subject);
                Fragment toLoad = new ChapterListFragment();
                toLoad.setArguments(args);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                // Uses add rather than replace, so this fragment stays underneath, and Back
                // returns to it with its selections intact.
                transaction.add(R.id.frm_mainContent, toLoad);
                transaction.addToBackStack("ArtsBookChapter");
                transaction.commit();
            }
        }
    }
    @Override
    public void onStandards(ArrayList<ModuleStandard> result, String message) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        standardList.addAll(result);
        if (standardList.size() == 0) {
            standardLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(getString(R.string.no_data_available));
            }
        } else {
            standardLayout.setVisibility(View.VISIBLE);
            subjectLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String message) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
            standardLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("" + message);

    }

    void loadSubjects(ModuleStandard standard)
    {
            // The previous background is cleared, and the standard's image is loaded through
            // Picasso only when its URL string is non-empty.
            standardImage.setBackground(null);
            if (standard.getStandardImage().length() > 0) {
                Picasso.get().load(standard.getStandardImage()).into(standardImage);
            }
            if (!progressDialog.isShowing())
                progressDialog.show();
            // A failed load empties subjectList so the previous standard's subjects are not offered.
            new StandardSubjectsFetcher(getActivity()).fetchStandardSubjects(standard.getStandardId(), new StandardSubjectsFetcher.StandardSubjectsCallback() {
                @Override
                public void onSubjects(ArrayList<StandardSubject> result, String message) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Cleared before adding, so the list holds only the newly chosen standard's
                    // subjects.
                    subjectList.clear();
                    subjectList.addAll(result);
                }

                @Override
                public void onError(String message) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    subjectList.clear();
                    try {
                        ((HomeActivity) getActivity()).messageBar.showMessage("" + message);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
     }

    // Pops back stack entries until the book type screen is on top
    void popToHome()
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Walks from the top entry down to index 1, popping one entry per step until it reaches
        // the entry named bookTypeKey; entry 0 is never examined. With four entries where index 1
        // is bookTypeKey, indexes 3 and 2 are popped and the loop stops at 1.
        for (int index = fragmentManager.getBackStackEntryCount() - 1; index > 0; --index) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index);
            if (entry.getName().equalsIgnoreCase(AppConstants.bookTypeKey)) {
                break;
            }
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The loading dialog is dismissed when the configuration changes.
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }

    public void navigateBack() {
        // Pops only the single top back stack entry.
        getFragmentManager().popBackStack();
    }
}
