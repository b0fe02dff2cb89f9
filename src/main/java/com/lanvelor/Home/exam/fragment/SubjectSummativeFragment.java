/*
 * Lets the user pick a subject and then a summative for the standard passed in the arguments, and
 * opens the next screen with all three. onActivityCreated reads the standard and calls setupViews,
 * which starts the subject fetch with this fragment as the callback; onSubjects or onError then
 * decides whether the pickers or the no-data panel are shown. Choosing a subject stores it as the
 * subject text view's tag, clears the summative choice and calls loadSummatives, which refills the
 * summative list. Choosing a summative stores it on the summative text view's tag and calls
 * openPaperList. Those two tags hold the current selection that the click handlers and callbacks
 * read.
 */
package com.lanvelor.Home.exam.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.CustomView.MessageDialog;
import com.lanvelor.Home.HomeActivity;
import com.lanvelor.Home.exam.subjectpicker.ItemSelectDialog;
import com.lanvelor.Home.exam.summativepicker.ChoiceSelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.subject.ModuleStandard;
import com.lanvelor.api.subject.StandardSubject;
import com.lanvelor.api.subject.StandardSubjectsFetcher;
import com.lanvelor.api3.Summative;
import com.lanvelor.api3.SummativeFetcher;
import com.lanvelor.session.UserPrefs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Passes itself to StandardSubjectsFetcher, so onSubjects and onError here receive the subject
 * fetch result.
 */
public class SubjectSummativeFragment extends Fragment implements StandardSubjectsFetcher.StandardSubjectsCallback {
    UserPrefs sessionManager;
    LoadingDialog progressDialog;
    MessageDialog messageDialog;


    ImageView menuButton, homeButton;
    FontTextView headerText;
    LinearLayout subjectLayout, summativeLayout, noDataLayout;
    FontTextView subjectText, summativeText, noDataText;

    ImageView standardImage;

    ModuleStandard standard;
    /**
     * setupViews fetches subjects only while this list is empty, so running setupViews again on
     * the same instance reuses the loaded subjects. onSubjects appends to it rather than replacing
     * it.
     */
    ArrayList<StandardSubject> subjects = new ArrayList<>();
    /**
     * Holds the summatives of the subject on the subject tag; the summative picker opens only
     * while it has entries.
     */
    ArrayList<Summative> summatives = new ArrayList<>();

    /**
     * Both pickers are created in setupViews, and the click listeners check isShowing so a second
     * tap does not open another copy.
     */
    ItemSelectDialog subjectPicker;
    ChoiceSelectDialog summativePicker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Screen tracking runs before super.onActivityCreated and before the arguments are read, so it is
        // recorded even when the fragment closes at once for a missing standard.
        ChhayaApplication application = ((ChhayaApplication) getActivity().getApplicationContext());
        application.trackScreen("ProsnoSathiSubjectSummative");
        super.onActivityCreated(savedInstanceState);
        // A missing arguments bundle or a wrong serialized type is printed and leaves standard
        // null.
        try {
            standard = (ModuleStandard) getArguments().getSerializable(BundleKeys.STANDARD_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // goBack only queues a pop, so the method returns here instead of running setupViews,
        // which dereferences standard.
        if (standard == null) {
            goBack();
            return;
        }
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prosnosathi_subject_summative, container, false);
    }

    @Override
    public void onSubjects(ArrayList<StandardSubject> subjects, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        this.subjects.addAll(subjects);
        if (this.subjects.size() == 0) {
            subjectLayout.setVisibility(View.GONE);
            summativeLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // An empty message falls back to the no_data_available string. For example, zero
            // subjects with a message of "" shows that string, while a message of "No subjects"
            // shows that text.
            noDataText.setText(message.length() > 0 ? "" + message : getString(R.string.no_data_available));
        } else {
            subjectLayout.setVisibility(View.VISIBLE);
            summativeLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments are checked in order, and only the first null one produces a message. The
     * dialog callbacks are empty, so either button just closes it.
     */
    void openPaperList(ModuleStandard standard, StandardSubject subject, Summative summative) {
        if (standard == null) {
            messageDialog.showMessage(getString(R.string.select_standard), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }
            });
        } else if (subject == null) {
            messageDialog.showMessage(getString(R.string.select_subject), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }
            });
        } else if (summative == null) {
            messageDialog.showMessage(getString(R.string.select_summative), new MessageDialog.DialogCallback() {
                @Override
                public void onPositiveClick() {

                }

                @Override
                public void onNegativeClick() {

                }
            });
        } else {
            // Pushes the next screen only while the main container shows this fragment, so a call
            // made after another fragment is on top adds nothing.
            if (getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof SubjectSummativeFragment) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(BundleKeys.STANDARD_KEY, standard);
                bundle.putSerializable(BundleKeys.SUBJECT_KEY, subject);
                bundle.putSerializable(BundleKeys.SUMMATIVE_KEY, summative);
                Fragment fragment = new ClassSelectionFragment();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                // add rather than replace leaves this fragment in the container under the new one,
                // with its selections intact when the user comes back.
                transaction.add(R.id.frm_mainContent, fragment);
                // The entry is named so it appears by name when popToHome walks the back stack.
                transaction.addToBackStack("ProsnoSathiSchoolSummative");
                transaction.commit();
            }
        }
    }

    /**
     * Results replace the current summative list. The list is emptied when a fetch starts, so on
     * error the picker offers nothing from the previous subject.
     */
    void loadSummatives(StandardSubject subject) {
        summatives.clear();
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The request uses the standard from the arguments and the given subject's ID.
        new SummativeFetcher(getActivity())
                .fetchSummatives(standard.getStandardId(), subject.getSubjectId(), new SummativeFetcher.SummativeCallback() {
                    @Override
                    public void onError(String error) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The cast and the message bar call are wrapped in a try, so a null
                        // activity or one that is not a HomeActivity only prints a stack trace.
                        try {
                            ((HomeActivity) getActivity()).messageBar.showMessage("" + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ArrayList<Summative> summatives) {
                        // The result is ignored when the subject tag no longer refers to the same
                        // object, so a reply for an earlier subject cannot fill the list. In that
                        // case the loading dialog stays open until the reply for the current
                        // subject closes it.
                        if (subjectText.getTag() != subject) {
                            return;
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // Clearing before adding makes the list hold exactly this response.
                        SubjectSummativeFragment.this.summatives.clear();
                        SubjectSummativeFragment.this.summatives.addAll(summatives);
                    }
                });

    }

    void setupViews() {
        progressDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());
        sessionManager = new UserPrefs(getActivity());
        subjectPicker = new ItemSelectDialog(getActivity());
        summativePicker = new ChoiceSelectDialog(getActivity());

        menuButton = (ImageView) getView().findViewById(R.id.imgVw_menu);
        homeButton = (ImageView) getView().findViewById(R.id.img_btnHome);
        headerText = (FontTextView) getView().findViewById(R.id.tv_header);
        subjectLayout = (LinearLayout) getView().findViewById(R.id.ll_subject);
        summativeLayout = (LinearLayout) getView().findViewById(R.id.ll_summative);
        subjectText = (FontTextView) getView().findViewById(R.id.tv_subject);
        summativeText = (FontTextView) getView().findViewById(R.id.tv_summative);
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
        headerText.setText("" + sessionManager.getSelectedModule().getName());

        // The image is loaded only for a non-empty URL; otherwise the image view keeps whatever
        // the layout gives it.
        if (standard.getStandardImage().length() > 0) {
            Picasso.get().load(standard.getStandardImage()).into(standardImage);
        }

        // The dialog opened here is closed by onSubjects or onError when the fetch completes.
        if (subjects.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            new StandardSubjectsFetcher(getActivity()).fetchStandardSubjects(standard.getStandardId(), this);
        }

        subjectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the picker already open or no subjects loaded, a tap does nothing.
                if (!subjectPicker.isShowing()) {
                    if (subjects.size() > 0) {
                        subjectPicker.show(getString(R.string.select_subject),
                                ((StandardSubject) subjectText.getTag()),
                                subjects, new ItemSelectDialog.ItemSelectDialogListener() {
                                    @Override
                                    public void onItemSelected(StandardSubject subject) {
                                        StandardSubject s = (StandardSubject) subjectText.getTag();
                                        // The summative choice is reset before the comparison, so
                                        // picking the same subject again still clears the
                                        // summative text and tag but keeps the loaded summatives.
                                        summativeText.setTag(null);
                                        summativeText.setText(getString(R.string.select));
                                        if (s == null) {
                                            subjectText.setText("" + "" + subject.getSubjectName());
                                            subjectText.setTag(subject);
                                        } else {
                                            // IDs are compared ignoring case. A matching ID
                                            // returns without fetching again; a different one
                                            // replaces the tag and falls through to
                                            // loadSummatives.
                                            if (!s.getSubjectId()
                                                    .equalsIgnoreCase("" + subject.getSubjectId())) {
                                                subjectText
                                                        .setText("" + "" + subject.getSubjectName());
                                                subjectText.setTag(subject);
                                            } else {
                                                return;
                                            }
                                        }
                                        loadSummatives(subject);
                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                    }
                }
            }
        });

        summativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a subject tag, a message asks for a subject and the summative picker is
                // not opened.
                if (((StandardSubject) subjectText.getTag()) == null) {
                    messageDialog.showMessage(getString(R.string.select_subject), new MessageDialog.DialogCallback() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                    return;
                }
                if (!summativePicker.isShowing()) {
                    // While summatives are still loading or after a failed fetch the list is
                    // empty, so the tap does nothing.
                    if (summatives.size() > 0) {
                        summativePicker
                                .show(getString(R.string.select_summative), ((Summative) summativeText.getTag()),
                                        summatives,
                                        new ChoiceSelectDialog.ChoiceSelectDialogListener() {
                                            @Override
                                            public void onItemSelected(Summative summative) {
                                                StandardSubject subject = (StandardSubject) subjectText
                                                        .getTag();
                                                summativeText.setText("" + summative.getSummativeName());
                                                summativeText.setTag(summative);
                                                // Selecting a summative moves straight on to the
                                                // next screen; openPaperList checks the subject tag
                                                // for null as well.
                                                openPaperList(standard, subject, summative);
                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                    }
                }
            }
        });

    }

    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        subjectLayout.setVisibility(View.GONE);
        summativeLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);
    }

    // Pops back stack entries until the standard selection entry is on top.
    void popToHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The loop stops at index 1, so entry 0 is never examined or popped. popBackStack only
        // queues a pop, so getBackStackEntryAt(i) still sees the original entries. With three
        // entries and no match at indices 2 and 1, two pops are queued.
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.prosnoStandardKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    public void goBack() {
        // Only queues a pop of the top entry, so onActivityCreated returns right after calling it.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the loading dialog is closed and the views stay as they are. A fetch still running
        // finishes without the dialog, and its callback's isShowing check then skips the dismiss.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
