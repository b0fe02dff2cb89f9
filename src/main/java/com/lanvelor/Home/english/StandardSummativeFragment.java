/*
 * Lets the user pick a standard and then a summative, then opens SchoolListFragment for that pair.
 * The standards are fetched once when the views are built, with this fragment as the callback.
 * Each new standard choice triggers a separate summative fetch through an anonymous callback. The
 * current choices are kept as view tags on standardText and summativeText, which both click
 * handlers and the summative response check read. Choosing a standard always resets the summative
 * choice. The summative picker refuses to open until a standard is set, and stays closed until
 * that standard's summatives have arrived.
 */
package com.lanvelor.Home.english;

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
import com.lanvelor.Home.viewer.dialog.SelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api3.Standard;
import com.lanvelor.api3.StandardFetcher;
import com.lanvelor.api3.Summative;
import com.lanvelor.api3.SummativeFetcher;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

/**
 * Handles the standards response directly; summative responses are handled inside loadSummatives.
 */
public class StandardSummativeFragment extends Fragment implements StandardFetcher.StandardCallback {

    //Application
    LoadingDialog progressDialog;
    /**
     * Shows the prompts asked for when a standard or summative is still missing.
     */
    MessageDialog messageDialog;
    //Data
    ArrayList<Standard> classes = new ArrayList<>();
    /**
     * Holds the summatives of the standard in standardText's tag. The list is cleared when a new
     * fetch starts, and while it is empty the summative picker does not open.
     */
    ArrayList<Summative> summatives = new ArrayList<>();
    //Session
    UserPrefs sessionManager;
    ImageView menuButton;
    ImageView homeButton;
    //CustomView
    FontTextView headerText;
    LinearLayout standardLayout;
    LinearLayout summativeLayout;
    FontTextView standardText;
    FontTextView summativeText;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    SelectDialog classPicker;
    com.lanvelor.Home.select.SelectDialog summativePicker;

    /**
     * Records the screen, then builds the views, which also starts the standards fetch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ProsnoSathiEnglishStandardSummative");
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        View view = inflater.inflate(R.layout.fragment_prosnosathi_english_standard_summative, container, false);
        return view;


    }

    /**
     * Appends the standards and shows the two pickers, or the no-data panel with the server
     * message when the total list is empty.
     */
    @Override
    public void onSuccess(ArrayList<Standard> standards, String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        classes.addAll(standards);
        if (classes.size() == 0) {
            //Message
            standardLayout.setVisibility(View.GONE);
            summativeLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            // An empty message falls back to the no_data_available string.
            if (message.length() > 0) {
                noDataText.setText("" + message);
            } else {
                noDataText.setText(getString(R.string.no_data_available));
            }
        } else {
            standardLayout.setVisibility(View.VISIBLE);
            summativeLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Prompts for whichever choice is missing, checking the standard first. Otherwise it adds
     * SchoolListFragment on top, carrying both choices under the ArgumentKeys names.
     */
    void openSelection(Standard standardClass, Summative summative) {
        if (standardClass == null) {
            messageDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback() {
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
            // This fragment stays in place beneath the added list. Acting only while it is on top
            // ignores selections made when another fragment already covers it.
            if (
                    getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent) instanceof StandardSummativeFragment) {
                Bundle mBundle = new Bundle();
                mBundle.putSerializable(ArgumentKeys.standardClassKey, standardClass);
                mBundle.putSerializable(ArgumentKeys.summativeClassKey, summative);

                SchoolListFragment fragment = new SchoolListFragment();
                fragment.setArguments(mBundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(transaction);
                transaction.add(R.id.frm_mainContent, fragment);
                transaction.addToBackStack("ProsnoSathiEnglishSchool");
                transaction.commit();
            }
        }
    }

    /**
     * Any standards failure hides both pickers, so nothing can be chosen. Concatenating with ""
     * shows a null message as the text "null".
     */
    @Override
    public void onError(String message) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        standardLayout.setVisibility(View.GONE);
        summativeLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + message);
    }

    /**
     * Fetches the summatives for one standard, keyed by its standard id and subject id. Clearing
     * the list first keeps the summative picker closed until the reply arrives.
     */
    void loadSummatives(final Standard standardClass) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        summatives.clear();
        SummativeFetcher fetcher = new SummativeFetcher(getActivity());
        fetcher.fetchSummatives(standardClass.getStandardId(), standardClass.getSubjectId(), new SummativeFetcher.SummativeCallback() {
            @Override
            public void onError(String message) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed cast or a missing activity while showing the message is caught and only
                // printed.
                try {
                    ((HomeActivity) getActivity()).messageBar.showMessage(""+message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ArrayList<Summative> summativeClasses) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Compares by reference with the current tag. Example: the user picks standard A,
                // then B before A's reply arrives. A's reply sees tag B and is dropped, and only
                // B's summatives fill the list.
                if (standardText.getTag() != standardClass) {
                    return;
                }
                // Clearing again prevents duplicates when two replies for the same standard are
                // accepted. Picking A, then B, then A leaves two A requests in flight, and the
                // second reply replaces the first instead of adding to it.
                summatives.clear();
                summatives.addAll(summativeClasses);
            }
        });
    }

    /**
     * Must run after onCreateView because it reads views through getView(). Standards are fetched
     * only while classes is empty, so an instance that already holds them does not fetch again.
     */
    void initViews() {
        //Application
        progressDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());
        //Session
        sessionManager = new UserPrefs(getActivity());

        classPicker = new SelectDialog(getActivity());
        summativePicker = new com.lanvelor.Home.select.SelectDialog(getActivity());

        menuButton = getView().findViewById(R.id.imgVw_menu);
        homeButton = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);

        standardLayout = getView().findViewById(R.id.ll_standard);
        summativeLayout = getView().findViewById(R.id.ll_summative);

        standardText = getView().findViewById(R.id.tv_standard);
        summativeText = getView().findViewById(R.id.tv_summative);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);
        noDataLayout.setVisibility(View.GONE);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popToHome();
            }
        });
        // The home button here shows the main_menu image instead of the layout's default icon.
        homeButton.setImageResource(R.drawable.main_menu);
        headerText.setText("" + sessionManager.getSelectedModule().getName());


        //load classes
        if (classes.size() == 0) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Passes this fragment as the callback, so onSuccess or onError above receives the
            // result.
            new StandardFetcher(getActivity()).fetchStandards(this);
        }

        //Set listener

        standardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker does not open a second time while already showing. It also stays
                // closed while no standards are loaded, for example while the first fetch is
                // pending or after it failed.
                if (!classPicker.isShowing()) {
                    if (classes.size() > 0) {
                        // Passes the current standard tag, which is null before the first choice.
                        classPicker.showList(getString(R.string.select_class), (Standard) standardText.getTag(), classes, new SelectDialog.SelectListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelected(Standard standardClass) {
                                // Any pick, even of the same standard, clears the summative
                                // choice. When the ids are unchanged the summatives list is kept,
                                // so the summative picker can open again without a new fetch.
                                Standard selectedClass = (Standard) standardText.getTag();
                                summativeText.setTag(null);
                                summativeText.setText(getString(R.string.select));
                                if (selectedClass == null) {
                                    standardText.setText("" + standardClass.getStandardName());
                                    standardText.setTag(standardClass);
                                    loadSummatives(standardClass);
                                } else {
                                    // A reload happens only when the standard id or the
                                    // subject id differs.
                                    if (!("" + selectedClass.getStandardId()).equalsIgnoreCase("" + standardClass.getStandardId())
                                            || !selectedClass.getSubjectId().equalsIgnoreCase("" + standardClass.getSubjectId())) {
                                        // Ids are compared as strings, ignoring case. A pick with
                                        // the same standard id and a subject id that differs only
                                        // in letter case counts as unchanged and triggers no
                                        // reload.
                                        standardText.setText("" + standardClass.getStandardName());
                                        standardText.setTag(standardClass);
                                        loadSummatives(standardClass);
                                    }
                                }

                            }
                        });
                    }
                }

            }
        });

        // Needs a standard in standardText's tag. While that standard's summatives are still
        // loading the list is empty, so a tap does nothing.
        summativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Standard standardClass = (Standard) standardText.getTag();
                if (standardClass == null) {
                    messageDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback() {
                        @Override
                        public void onPositiveClick() {

                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                } else if (!summativePicker.isShowing()) {
                    if (summatives.size() > 0) {

                        summativePicker.showSelection(getString(R.string.select_summative), (Summative) summativeText.getTag(), summatives, new com.lanvelor.Home.select.SelectDialog.SelectListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onSelected(Summative summativeClass) {
                                // The standard is read again when the pick happens, so the
                                // navigation uses whatever standard is current at that moment.
                                Standard standardClass = (Standard) standardText.getTag();
                                summativeText.setText("" + summativeClass.getSummativeName());
                                summativeText.setTag(summativeClass);
                                // Every summative pick leads straight to openSelection, so
                                // choosing the summative is the step that opens the school list.
                                openSelection(standardClass, summativeClass);
                            }
                        });
                    }
                }

            }
        });

    }

    /**
     * Pops back-stack entries from the top until it meets one named AppConstants.bookTypeKey,
     * which stays. Index 0 is never examined. The pops are queued, so the loop indexes refer to
     * the stack as it was when the loop began.
     */
    void popToHome() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.bookTypeKey)) {
                break;
            } else {
                fragmentManager.popBackStack();
            }
        }
    }

    /**
     * Removes only the top entry of the manager that holds this fragment.
     */
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Only the progress dialog is dismissed here. The view is not rebuilt, and the current
     * standard and summative tags stay as they are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
