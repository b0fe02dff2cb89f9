/*
 * Lets the user pick a standard and then one of its chapters before opening the solution list for
 * that pair. Setup requests the standards once through StandardsLoader, with this fragment as the
 * callback. onSuccess then shows the selectors or a no-data message, and onError shows the error.
 * Choosing a different standard stores it as the tag of standardText, clears the chapter choice
 * and calls loadChapters. Choosing a chapter stores it as the tag of chapterText and calls
 * openSolution, which adds a SolutionListFragment above this one with both objects as arguments.
 */
package com.lanvelor.Home.solution;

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
import com.lanvelor.Home.selectdialog.ItemSelectDialog;
import com.lanvelor.Home.selectlist.SelectDialog;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FragmentUtils;
import com.lanvelor.api.content.chapters.ChapterItem;
import com.lanvelor.api.content.chapters.ChapterListLoader;
import com.lanvelor.api.content.chapters.Standard;
import com.lanvelor.api.content.chapters.StandardsLoader;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;

public class WorkBookStandardFragment extends Fragment implements StandardsLoader.StandardsCallback
{
    LoadingDialog progressDialog;
    MessageDialog messageDialog;
    UserPrefs userSession;
    /**
     * Lives as long as the fragment instance, so initViews requests standards only while this list
     * is empty.
     */
    ArrayList<Standard> standards = new ArrayList<>();
    /**
     * Holds the chapters of the currently tagged standard; refilled by loadChapters and read by
     * the chapter picker.
     */
    ArrayList<ChapterItem> chapters = new ArrayList<>();
    ImageView menuIcon, homeIcon;
    FontTextView headerText;

    LinearLayout standardLayout, chapterLayout;
    FontTextView standardText, chapterText;
    LinearLayout noDataLayout;
    FontTextView noDataText;
    /**
     * Both pickers are created once in initViews, and each opens only when it is not already
     * showing.
     */
    ItemSelectDialog standardPicker;
    SelectDialog chapterPicker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        ((ChhayaApplication) getActivity().getApplicationContext()).trackScreen("ProsnoSathiEnglishStandardSummative");
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_english_workbook_standard_chapter, container, false);
    }

    /**
     * Appends the loaded standards. When none arrived, it hides both selectors and shows the
     * server message, or the default no-data text if that message is empty.
     */
    @Override
    public void onSuccess(ArrayList<Standard> data, String message)
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        standards.addAll(data);
        if (standards.size() == 0)
        {
            standardLayout.setVisibility(View.GONE);
            chapterLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            if (message.length() > 0)
            {
                noDataText.setText("" + message);
            } else
            {
                noDataText.setText(getString(R.string.no_data_available));
            }
        } else
        {
            standardLayout.setVisibility(View.VISIBLE);
            chapterLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    void loadChapters(Standard standard)
    {
        if (!progressDialog.isShowing())
        {
            progressDialog.show();
        }
        // Each call empties the chapter list first and refills it on success. An error leaves
        // the list empty.
        chapters.clear();
        // Sends the standard id and subject id of the given standard; the response arrives in one
        // of the two callbacks below, and each dismisses the loading dialog.
        new ChapterListLoader(getActivity()).loadChapters(standard.getStandardId(), standard.getSubjectId(), 1, new ChapterListLoader.ChapterListCallback()
        {
            @Override
            public void onError(String error)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                // The error goes to the host activity's message bar; any exception there, for
                // example when the fragment is no longer attached to a HomeActivity, is only
                // logged.
                try
                {
                    ((HomeActivity) getActivity()).messageBar.showMessage("" + error);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ArrayList<ChapterItem> data)
            {
                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }

                // Drops results from an older request. The tag is compared by reference: if the
                // user picks A and then B before A's chapters arrive, A's response sees B in the
                // tag and is ignored.
                if (standardText.getTag() != standard)
                {
                    return;
                }
                // Cleared again so a response replaces the list instead of adding to chapters
                // already present.
                chapters.clear();
                chapters.addAll(data);

            }
        });
    }

    /**
     * A failure to load standards hides both selectors and shows the error text in the no-data
     * area.
     */
    @Override
    public void onError(String error)
    {
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        standardLayout.setVisibility(View.GONE);
        chapterLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        noDataText.setText("" + error);
    }

    void openSolution(Standard standard, ChapterItem chapter)
    {
        // Each missing selection gets a prompt dialog with empty callbacks.
        if (standard == null)
        {
            messageDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback()
            {
                @Override
                public void onPositiveClick()
                {

                }

                @Override
                public void onNegativeClick()
                {

                }
            });
        } else if (chapter == null)
        {
            messageDialog.showMessage(getString(R.string.select_chapter), new MessageDialog.DialogCallback()
            {
                @Override
                public void onPositiveClick()
                {

                }

                @Override
                public void onNegativeClick()
                {

                }
            });
        } else
        {
            // Opens the next screen only when this fragment is the one currently in the main
            // content frame. The list is added rather than put in place of this fragment, so this
            // one stays beneath it, and the back stack entry carries a fixed name.
            Fragment fragment1 = getActivity().getSupportFragmentManager().findFragmentById(R.id.frm_mainContent);
            if (fragment1 instanceof WorkBookStandardFragment)
            {
                Bundle args = new Bundle();
                args.putSerializable(BundleKeys.standardClassKey, standard);
                args.putSerializable(BundleKeys.chapterClassKey, chapter);
                SolutionListFragment solutionListFragment = new SolutionListFragment();
                solutionListFragment.setArguments(args);
                FragmentTransaction fragTransaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                FragmentUtils.prepareTransaction(fragTransaction);
                fragTransaction.add(R.id.frm_mainContent, solutionListFragment);
                fragTransaction.addToBackStack("EnglishWorkBookSolution");
                fragTransaction.commit();
            }
        }
    }

    void initViews()
    {
        progressDialog = new LoadingDialog(getActivity());
        messageDialog = new MessageDialog(getActivity());
        userSession = new UserPrefs(getActivity());
        standardPicker = new ItemSelectDialog(getActivity());
        chapterPicker = new SelectDialog(getActivity());

        menuIcon = getView().findViewById(R.id.imgVw_menu);
        homeIcon = getView().findViewById(R.id.img_btnHome);
        headerText = getView().findViewById(R.id.tv_header);

        standardLayout = getView().findViewById(R.id.ll_standard);
        chapterLayout = getView().findViewById(R.id.ll_chapter);

        standardText = getView().findViewById(R.id.tv_standard);
        chapterText = getView().findViewById(R.id.tv_chapter);

        noDataLayout = getView().findViewById(R.id.ll_noDataAvailable);
        noDataText = getView().findViewById(R.id.tv_noDataAvailable);

        noDataLayout.setVisibility(View.GONE);

        menuIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((HomeActivity) getActivity()).toggleDrawer();
            }
        });

        homeIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                popToMenuTag();
            }
        });
        // Here the home button shows the main menu icon and pops back to the entry named with the
        // book type key.
        homeIcon.setImageResource(R.drawable.main_menu);

        headerText.setText("" + userSession.getSelectedModule().getName());

        // Standards are requested once per fragment instance; the result arrives in onSuccess or
        // onError, and both dismiss the dialog.
        if (standards.size() == 0)
        {
            if (!progressDialog.isShowing())
            {
                progressDialog.show();
            }
            new StandardsLoader(getActivity()).loadStandards(this);
        }

        standardLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens only after standards have loaded, preselecting the current tag, which is
                // null before the first choice.
                if (!standardPicker.isShowing() && standards.size() > 0)
                {
                    standardPicker.showList(getString(R.string.select_class), (Standard) standardText.getTag(), standards, new ItemSelectDialog.ItemSelectDialogListener()
                    {
                        @Override
                        public void onDismiss()
                        {

                        }

                        @Override
                        public void onSelected(Standard standard)
                        {
                            // The chapter choice is reset before the comparison, so picking the
                            // same standard again still clears the chapter but keeps the loaded
                            // chapter list. A standard counts as different when its standard id or
                            // subject id differs, ignoring case. Only then is it stored and are
                            // its chapters loaded.
                            Standard oldData = (Standard) standardText.getTag();
                            chapterText.setTag(null);
                            chapterText.setText(getString(R.string.select));
                            if (oldData == null)
                            {
                                standardText.setText("" + standard.getStandardName());
                                standardText.setTag(standard);
                            } else if (!oldData.getStandardId().equalsIgnoreCase("" + standard.getStandardId())
                                    || !oldData.getSubjectId().equalsIgnoreCase("" + standard.getSubjectId()))
                            {
                                standardText.setText("" + standard.getStandardName());
                                standardText.setTag(standard);
                            } else
                            {
                                return;
                            }
                            loadChapters(standard);

                        }
                    });
                }
            }
        });

        chapterLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Standard standard = (Standard) standardText.getTag();
                if (standard == null)
                {
                    messageDialog.showMessage(getString(R.string.select_class), new MessageDialog.DialogCallback()
                    {
                        @Override
                        public void onPositiveClick()
                        {

                        }

                        @Override
                        public void onNegativeClick()
                        {

                        }
                    });
                } else
                {
                    // With no chapters loaded, for example while the request is pending or after
                    // it failed, a tap does nothing.
                    if (!chapterPicker.isShowing() && chapters.size() > 0)
                    {
                        chapterPicker.showList(getString(R.string.select_chapter), (ChapterItem) chapterText.getTag(), chapters, new SelectDialog.SelectDialogListener()
                        {
                            @Override
                            public void onDismiss()
                            {

                            }

                            @Override
                            public void onSelected(ChapterItem chapter)
                            {
                                // The standard is read from the tag again at selection time and
                                // passed with the chosen chapter to openSolution.
                                Standard standard = (Standard) standardText.getTag();
                                chapterText.setText("" + chapter.getName());
                                chapterText.setTag(chapter);
                                openSolution(standard, chapter);
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Walks the back stack from the top and queues one pop per entry until it reaches the one
     * named with the book type key. popBackStack is asynchronous, so each pass reads the unchanged
     * stack. Index 0 is never checked, so without a match every entry but the bottom one is
     * popped.
     */
    void popToMenuTag()
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i > 0; i--)
        {
            if (fm.getBackStackEntryAt(i).getName().equalsIgnoreCase(AppConstants.bookTypeKey))
            {
                // the tagged entry is reached, stop popping
                break;
            } else
            {
                fm.popBackStack();
            }
        }
    }


    public void goBack()
    {
        getFragmentManager().popBackStack();
    }

    /**
     * Only the loading dialog is dismissed; the view, its tags and the loaded lists stay as they
     * are.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }

    }
}
