/*
 * Runs the address search tab. It validates the text from a field and a button, hands valid
 * searches to the host activity, and shows the results in a SearchAdapter list. In onAttach the
 * host activity is cast to the communicator that both runs searches and shows a chosen address on
 * the map. Starting a search puts the screen into a loading state. The activity answers through
 * onReceive or onError, and both of these end that state. Searches and address taps go through
 * AdsManager's checkAndShowAd, and the listeners of the error dialogs call AdsManager too.
 */
package com.ixtelix.myaddress.fragments.tabs.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.fragments.tabs.search.adapter.OnAddressItemClick;
import com.ixtelix.myaddress.fragments.tabs.search.adapter.SearchAdapter;
import com.ixtelix.myaddress.fragments.tabs.search.communicators.SearchFragmentToActivityCommunicator;
import com.ixtelix.myaddress.helpers.AnimationHelpers;
import com.ixtelix.myaddress.helpers.DialogHelper;
import com.ixtelix.myaddress.helpers.DimensionsHelpers;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.helpers.VibratorHelper;
import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.views.VerticalSpaceItemDecoration;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements OnAddressItemClick, HomeActivity.SearchAddressHandler {


    ////////////////////////////////////////////////////////////////////////
    //    Instance Variables    ////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private View rootView;

    private EditText searchField;
    private ImageButton searchBtn;
    private ProgressBar loading;
    private RecyclerView searchRecyclerView;
    private SearchAdapter adapter;

    /**
     * Set from the host context in onAttach and checked for null before each use.
     */
    private SearchFragmentToActivityCommunicator searchFragmentToActivityCommunicator;


    ////////////////////////////////////////////////////////////////////////
    //  Getting An Instance Of SearchFragment Fragment  //////////////////////
    ////////////////////////////////////////////////////////////////////////
    public static SearchFragment newInstance() {
        return new SearchFragment();
    }


    //////////////////////////////////////////////////////////////////
    ////    Lifecycle Constructors    /////////////////////////////////
    //////////////////////////////////////////////////////////////////
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement SearchFragmentToActivityCommunicator, or this cast throws
        // ClassCastException.
        searchFragmentToActivityCommunicator = (SearchFragmentToActivityCommunicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initView();
        return rootView;
    }


    ////////////////////////////////////////////////////////////////////////
    //  Views Initialization  //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private void initView() {

        assignViews();
        setupRecyclerView();
        setOnClickListeners();

        // When the field loses focus, the keyboard is hidden using that field's window token.
        searchField.setOnFocusChangeListener((view, focus) -> {if (!focus) {hideKeyboard(view);}});
    }

    private void assignViews() {

        searchField         = rootView.findViewById(R.id.searchField);
        searchBtn           = rootView.findViewById(R.id.searchBtn);
        loading             = rootView.findViewById(R.id.loading);
        searchRecyclerView  = rootView.findViewById(R.id.searchRecyclerView);
    }

    private void setupRecyclerView() {

        adapter = new SearchAdapter();
        adapter.setOnAddressItemClick(this);
        searchRecyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) getContext().getResources().getDimension(R.dimen.searchRecyclerViewSpacing)));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        searchRecyclerView.setAdapter(adapter);

        // Example: a 1080 px wide screen gives 1080 * 52 / 342 = 164, to which 40 dp in pixels is
        // added.
        int screenWidth = DimensionsHelpers.getScreenWidthPx();
        int adHeight = screenWidth * 52 / 342;
        int butHeight = DimensionsHelpers.convertDpToPx(getContext(), 40);
        int padding = adHeight + butHeight;
        // Only the bottom is padded; left, top and right are set to 0, replacing any padding from
        // the layout.
        searchRecyclerView.setPadding(0, 0, 0, padding);
    }

    private void setOnClickListeners() {

        // The button and the keyboard's search action take the same route: AdsManager first, with
        // performSearch as the callback.
        searchBtn.setOnClickListener(view -> AdsManager.shared(getContext()).checkAndShowAd(getActivity(), this::performSearch));


        searchField.setOnEditorActionListener((view, actionId, keyEvent) -> {
            // Returning true consumes the search action; other actions return false, so the editor
            // handles them as usual.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                AdsManager.shared(getContext()).checkAndShowAd(getActivity(), this::performSearch);
                return true;
            }
            return false;
        });
    }


    ////////////////////////////////////////////////////////////////////////
    //  Methods  ///////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private void performSearch() {

        // Checks run in order and stop at the first one that fails: empty text, fewer than four
        // characters, no internet, no communicator.
        if (searchField.getText().toString().equals("")) {

            searchField.requestFocus();
            // The empty field takes focus and asks for the keyboard.
            if (getContext() != null) {((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);}
            return;
        }

        else if (searchField.getText().toString().length() < 4) {

            // Example: "123" has 3 characters and shows the too-short dialog, while "1234" passes.
            // Length is measured on the raw text, before any digit conversion.
            showErrorAddressIsTooShortDialog();
            return;
        }

        else if (getContext() != null && !MainHelpers.isInternetAvailable(getContext())) {

            // With no context the internet check is skipped, so the search goes ahead to the final
            // branch.
            showNoInternetDialog();
            return;
        }

        else {

            if (searchFragmentToActivityCommunicator != null) {

                hideKeyboard(rootView);
                // showLoading disables input until onReceive or onError calls hideLoading.
                showLoading();
                // The text is passed through convertToEnglishNumbers, and this fragment is passed
                // as the handler that will receive onReceive or onError.
                searchFragmentToActivityCommunicator.requestSearchAddress(MainHelpers.convertToEnglishNumbers(searchField.getText().toString()), this);
            } else {
                // Without a communicator the error dialog is shown directly and the loading state
                // is never entered.
                showErrorSearchingForAddressDialog();
            }
        }
    }


    /**
     * Disables the field and the button so that no second search starts while one is pending, and
     * clears the button icon while the progress bar fades in over 100 ms.
     */
    private void showLoading() {

        searchField.setEnabled(false);
        searchBtn.setEnabled(false);
        searchBtn.setImageResource(0);
        AnimationHelpers.fadeIn(loading, 100);
    }

    /**
     * Reverses showLoading and restores the tab2 icon. Every path that ends a request must call
     * this, or the inputs stay disabled.
     */
    private void hideLoading() {

        searchField.setEnabled(true);
        searchBtn.setEnabled(true);
        searchBtn.setImageResource(R.drawable.tab2);
        AnimationHelpers.fadeOut(loading, 100);

    }

    public void hideKeyboard (View view) {
        // A context is needed for InputMethodManager; the view only supplies the window token.
        if (getContext() == null) {return;}
        InputMethodManager inputMethod = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethod.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    ////////////////////////////////////////////////////////////////////////
    //  OnAddressItemClick  ///////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onAddressClick(Address address) {
        // The keyboard is hidden right away, before the ad check; the vibration and the map
        // request happen in the callback.
        hideKeyboard(rootView);

        AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {
            if (searchFragmentToActivityCommunicator != null) {
                if (getContext() != null) {
                    VibratorHelper.vibrate(getContext(), VibratorHelper.LIGHT);
                }
                searchFragmentToActivityCommunicator.showAddressOnMap(address);
            }
        });
    }


    ////////////////////////////////////////////////////////////////////////
    //  SearchAddressHandler  /////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    @Override
    public void onReceive(ArrayList<Address> addresses) {
        // Loading ends and the received list is passed unchanged to the adapter's updateData.
        if (getContext() != null) {
            VibratorHelper.vibrate(getContext(), VibratorHelper.SUCCESS);
        }
        hideLoading();
        adapter.updateData(addresses);
    }

    @Override
    public void onError() {
        // A failed request first restores the inputs, then shows the search error dialog.
        hideLoading();
        showErrorSearchingForAddressDialog();
    }


    ////////////////////////////////////////////////////////////////////////
    //  Dialogs  ///////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////
    private void showErrorAddressIsTooShortDialog() {
        // Each dialog vibrates with its own pattern (WARNING here and for search errors, ERROR for
        // no internet). Each passes DialogHelper a listener that calls forceIncrementAdCount.
        if (getActivity() == null) {return;}
        VibratorHelper.vibrate(getActivity(), VibratorHelper.WARNING);
        DialogHelper.showError(
                getActivity(),
                R.string.addressSearchTooShortErrorTitle,
                R.string.addressSearchTooShortErrorDes,
                (dialog, which) -> AdsManager.shared(getContext()).forceIncrementAdCount());
    }

    private void showErrorSearchingForAddressDialog() {
        if (getActivity() == null) {return;}
        VibratorHelper.vibrate(getActivity(), VibratorHelper.WARNING);
        DialogHelper.showError(
                getActivity(),
                R.string.addressSearchErrorTitle,
                R.string.addressSearchErrorDes,
                (dialog, which) -> AdsManager.shared(getContext()).forceIncrementAdCount());
    }

    private void showNoInternetDialog() {
        if (getActivity() == null) {return;}
        // No internet uses the ERROR vibration, unlike the two WARNING dialogs above.
        VibratorHelper.vibrate(getActivity(), VibratorHelper.ERROR);
        DialogHelper.showError(
                getActivity(),
                R.string.noInternetError2Title,
                R.string.noInternetError2Des,
                (dialog, which) -> AdsManager.shared(getContext()).forceIncrementAdCount());
    }


}
