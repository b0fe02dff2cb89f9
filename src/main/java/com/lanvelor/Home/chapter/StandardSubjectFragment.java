/*
 * Lets the user pick a class and then one of its subjects, and opens the chapter list for that
 * pair. onActivityCreated runs initViews, which builds the dialogs, binds the views and, if no
 * classes are held yet, fetches them with this fragment as the callback. onStandards and onError
 * switch between the two selector rows and the no-data panel. Picking a class stores it as the tag
 * of standardText and loads that class's subjects. Picking a subject stores it as the tag of
 * subjectText and calls openChapters. The two view tags are the only record of the current
 * selection.
 */
package com.lanvelor.Home.chapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.content.standard.classpicker.SelectDialog;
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

public class StandardSubjectFragment extends Fragment implements ModuleStandardsFetcher.ModuleStandardsCallback{
    LoadingDialog progressDialog;
    MessageDialog optionDialog;
    UserPrefs session;

    //header views
    ImageView menuButton;
    ImageView homeButton;
    FontTextView headerText;

    LinearLayout standardLayout;
    LinearLayout subjectLayout;
    FontTextView standardText;
    FontTextView subjectText;
    ImageView standardImage;

    LinearLayout noDataLayout;
    FontTextView noDataText;

    /**
     * Filled by appending in onStandards and never cleared here, so initViews only fetches while
     * it is empty; a view rebuilt on the same fragment instance reuses the classes already held.
     */
    ArrayList<ModuleStandard> standards = new ArrayList<>();
    /**
     * Replaced on every subject fetch (clear then addAll) and emptied on a fetch error; the
     * subject picker opens only while it is non-empty.
     */
    ArrayList<StandardSubject> subjects = new ArrayList<>();

    SelectDialog classPicker;
    com.lanvelor.Home.content.standard.subjectpicker.SelectDialog subjectPicker;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ShikhakStandardSubject");
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standard_subject,container,false);
        return view;
    }

    @Override
    public void onStandards(ArrayList<ModuleStandard> standards, String msg) {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        // Appends rather than replaces, so a second callback would add the same classes again
        // after the first batch.
        this.standards.addAll(standards);
        if(this.standards.size() == 0){
            standardLayout.setVisibility(View.GONE);
            subjectLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // An empty message falls back to the no_data_available string; any other message is
            // shown as given.
            noDataText.setText(msg.length()>0 ? ""+msg : noDataText.getResources().getString(R.string.no_data_available));
        }else{
            standardLayout.setVisibility(View.VISIBLE);
            subjectLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each missing selection shows a prompt with empty button handlers and returns, so a chapter
     * list is only opened with both a class and a subject.
     */
    void openChapters(final ModuleStandard standard, final StandardSubject subject){
        if(standard == null){
            optionDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {}

                @Override
                public void onNegativeClick() {}
            });
            return;
        }
        if(subject == null){
            optionDialog.showMessage(getString(R.string.select_subject), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {}

                @Override
                public void onNegativeClick() {}
            });
            return;
        }

        // The chapter list is pushed only while this fragment is the one in frm_mainContent. A
        // selection arriving after another screen is already on top therefore stacks nothing.
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
        if(currentFragment instanceof StandardSubjectFragment) {

            Bundle args = new Bundle();
            // The class and subject travel to ChapterListFragment as serializable arguments under
            // the FragmentKeys names.
            args.putSerializable(FragmentKeys.standardClassKey,standard);
            args.putSerializable(FragmentKeys.subjectClassKey,subject);

            Fragment fragment = new ChapterListFragment();
            fragment.setArguments(args);

            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            FragmentUtils.prepareTransaction(fragmentTransaction);
            // add, not replace, keeps this fragment and its selections under the chapter list, so
            // going back returns to the same class and subject.
            fragmentTransaction.add(R.id.frm_mainContent, fragment);
            fragmentTransaction.addToBackStack("ShikhakChapter");
            fragmentTransaction.commit();
        }

    }

    @Override
    public void onError(String msg) {
        if(progressDialog.isShowing()) progressDialog.dismiss();
        standardLayout.setVisibility(View.GONE);
        subjectLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText(""+msg);
    }


    /**
     * Shows the class image, shows the loader and fetches the subjects for the class id. On
     * success the result replaces subjects; on error subjects is emptied and the message goes to
     * the host's message bar.
     */
    void loadSubjects(ModuleStandard standard){
        // The background is cleared; a new image is requested from Picasso only when the class has
        // a non-empty image path.
        standardImage.setBackground(null);
        if(standard.getStandardImage().length()>0) {
            Picasso.get().load(standard.getStandardImage()).into(standardImage);
        }
        if(!progressDialog.isShowing()) progressDialog.show();
        new StandardSubjectsFetcher(getActivity()).fetchStandardSubjects(standard.getStandardId(), new StandardSubjectsFetcher.StandardSubjectsCallback() {
            @Override
            public void onSubjects(ArrayList<StandardSubject> standardSubjects, String msg) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                subjects.clear();
                subjects.addAll(standardSubjects);
            }

            @Override
            public void onError(String msg) {
                if(progressDialog.isShowing()) progressDialog.dismiss();
                subjects.clear();
                // The cast and message bar call sit in a try block, so a host that is not a
                // HomeActivity only logs the exception.
                try {
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    homeActivity.messageBar.showMessage(""+msg);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Dialogs and the session are created first, because the initial fetch and the click handlers
     * below use them; the view lookups need the inflated layout.
     */
    void initViews(){
        progressDialog = new LoadingDialog(getActivity());
        optionDialog = new MessageDialog(getActivity());
        session = new UserPrefs(getActivity());
        subjectPicker =  new com.lanvelor.Home.content.standard.subjectpicker.SelectDialog(getActivity());
        classPicker = new SelectDialog(getActivity());

        //initialize header views
        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);

        standardLayout = getView().findViewById(R.id.ll_standard);
        subjectLayout = getView().findViewById(R.id.ll_subject);
        standardText = getView().findViewById(R.id.tv_standard);
        subjectText = getView().findViewById(R.id.tv_subject);
        standardImage = getView().findViewById(R.id.imgVw_standard);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        // The no-data panel stays hidden until a fetch reports no classes or an error.
        noDataLayout.setVisibility(View.GONE);


        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToHome();
            }
        });

        homeButton.setImageResource(R.drawable.main_menu);
        // The header shows the name of the module chosen in the session.
        headerText.setText(""+session.getSelectedModule().getName());

        // The loader is shown before the fetch and dismissed in onStandards or onError.
        if(standards.size() == 0) {
            if(!progressDialog.isShowing()) progressDialog.show();
            new ModuleStandardsFetcher(getActivity()).fetchModuleStandards(this);
        }

        standardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check stops a second picker opening on a repeated tap; with no classes
                // loaded the tap does nothing.
                if(!classPicker.isShowing()) {

                    if(standards.size() > 0){
                        classPicker.showItems(getString(R.string.select_class), (ModuleStandard) standardText.getTag(), standards, new SelectDialog.Listener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelect(ModuleStandard std) {
                                // Any pick clears the subject selection, even a re-pick of the
                                // same class. Subjects are reloaded only when there was no class
                                // or the id differs, compared ignoring case. For example,
                                // re-picking the current class leaves subjects as they are but
                                // resets the label to "select".
                                ModuleStandard currentStandard = (ModuleStandard) standardText.getTag();
                                subjectText.setTag(null);
                                subjectText.setText(getString(R.string.select));

                                if(currentStandard == null) {
                                    standardText.setText("" + std.getStandardName());
                                    standardText.setTag(std);
                                    loadSubjects(std);

                                }else if(!currentStandard.getStandardId().equalsIgnoreCase(""+std.getStandardId())){
                                    standardText.setText("" +std.getStandardName());
                                    standardText.setTag(std);
                                    loadSubjects(std);
                                }

                            }
                        });
                    }

                }

            }
        });

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Subjects belong to a class, so without a class tag the tap only prompts for a
                // class.
                ModuleStandard selectedStandard = (ModuleStandard) standardText.getTag();
                if(selectedStandard == null){
                    optionDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback() {
                        @Override
                        public void onPositiveClick() {}

                        @Override
                        public void onNegativeClick() {}
                    });
                    return;
                }

                if(!subjectPicker.isShowing()){
                    // While subjects is empty (not loaded yet, or the fetch failed) a tap opens
                    // nothing.
                    if (subjects.size() > 0){
                        subjectPicker.showItems(getString(R.string.select_subject), (StandardSubject) subjectText.getTag(), subjects, new com.lanvelor.Home.content.standard.subjectpicker.SelectDialog.Listener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelect(StandardSubject selectedSubject) {
                                // The class is read again from the tag at pick time, so
                                // openChapters gets the class shown when the subject is chosen.
                                ModuleStandard selectedStandard = (ModuleStandard) standardText.getTag();
                                subjectText.setText(""+selectedSubject.getSubjectName());
                                subjectText.setTag(selectedSubject);

                                //load chapters
                                openChapters(selectedStandard,selectedSubject);

                            }
                        });
                    }
                }


            }
        });
    }


    // pops back stack entries until the book type entry is on top
    void popToHome(){
        // Walks from the top entry down and never pops index 0. popBackStack is queued, not
        // immediate, so the loop counts with its own index instead of re-reading the count. With
        // four entries and the book type entry at index 1, it pops twice and stops.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int position = fragmentManager.getBackStackEntryCount()-1;
        while(position > 0){
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(position);
            if(entry.getName().equalsIgnoreCase(AppConstants.bookTypeKey)){
                break;
            }
            fragmentManager.popBackStack();
            position--;
        }

    }

    /**
     * Pops the top entry of the manager that holds this fragment.
     */
    public void popBackStack(){
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The loader is dismissed on a rotation or other config change; later fetch callbacks
        // dismiss it only if it is still showing.
        if(progressDialog.isShowing()) progressDialog.dismiss();
    }
}
