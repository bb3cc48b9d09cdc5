/*
 * Takes address parts from the user (short address, building number, street, zip code, additional
 * number), checks that enough are filled and that internet is available, then asks the host
 * activity to verify them. The host comes from the attach context as a
 * VerifyFragmentToActivityCommunicator. The fragment passes itself as the VerifyAddressHandler, so
 * the outcome returns through onAddressVerified, onAddressNotFound or onError. While a request is
 * pending, four input fields and the button are disabled and a progress bar shows. A verified
 * address is kept and shown in a popup that, when tapped, asks the host to show it on the map.
 * Confirm and popup taps first go through AdsManager.checkAndShowAd.
 */
package com.ixtelix.myaddress.fragments.tabs.verify;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.fragments.tabs.map.AddressLanguage;
import com.ixtelix.myaddress.fragments.tabs.verify.communicators.VerifyFragmentToActivityCommunicator;
import com.ixtelix.myaddress.helpers.AnimationHelpers;
import com.ixtelix.myaddress.helpers.DialogHelper;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.helpers.VibratorHelper;
import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.views.PaddingEditText;

public class VerifyFragment extends Fragment implements HomeActivity.VerifyAddressHandler {

    /**
     * Root view from onCreateView; assignViews finds every child in it, and performVerify hides
     * the keyboard using its window token.
     */
    private View v;

    private PaddingEditText shortAddressField, buildingNoField, streetField, zipCodeField, additionalNoField;
    private TextView confirmBtn;

    private ProgressBar loading;

    private View addressView;
    private TextView addressLabel;

    /**
     * Result of the latest successful verification. It is cleared on not-found or error, and read
     * when the popup is tapped.
     */
    private @Nullable Address lastVerifiedAddress;

    /**
     * Host set in onAttach and checked for null before each use.
     */
    private @Nullable VerifyFragmentToActivityCommunicator verifyFragmentToActivityCommunicator;

    public VerifyFragment() {
        // Required empty public constructor
    }

    public static VerifyFragment newInstance() {
        return new VerifyFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host context must implement VerifyFragmentToActivityCommunicator, or this cast
        // throws ClassCastException.
        this.verifyFragmentToActivityCommunicator = (VerifyFragmentToActivityCommunicator) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.v = inflater.inflate(R.layout.fragment_verify, container, false);

        this.initView();

        return this.v;
    }

    /* METHODS */
    private void initView() {
        // Views must be found before any listener is attached, because both setup methods
        // dereference these fields.
        this.assignViews();

        this.setupTextFields();
        setOnClickListeners();

    }


    private void assignViews() {
        this.shortAddressField = v.findViewById(R.id.shortAddressField);
        this.buildingNoField = v.findViewById(R.id.buildingNoField);
        this.streetField = v.findViewById(R.id.streetNameField);
        this.zipCodeField = v.findViewById(R.id.zipCodeField);
        this.additionalNoField = v.findViewById(R.id.additionalNoField);

        this.confirmBtn = v.findViewById(R.id.confirmBtn);
        this.loading = v.findViewById(R.id.loading);
        this.addressView = v.findViewById(R.id.addressPopup);
        this.addressLabel =v.findViewById(R.id.addressLabel);
    }

    private void setupTextFields() {
        // Each field hides the soft keyboard when it loses focus; the lambda's v is that field,
        // shadowing the root view field.
        shortAddressField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                hideKeyboard(v);
        });
        buildingNoField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                hideKeyboard(v);
        });
        streetField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                hideKeyboard(v);
        });
        zipCodeField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                hideKeyboard(v);
        });
        additionalNoField.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus)
                hideKeyboard(v);
        });

        // The search key on the keyboard verifies straight away, skipping the ad check the confirm
        // button goes through. Returning true marks the action as handled, and other actions fall
        // through to default handling.
        additionalNoField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performVerify();
                return true;
            }
            return false;
        });
    }

    private void setOnClickListeners() {
        // The confirm button verifies only from inside the callback given to
        // AdsManager.checkAndShowAd.
        this.confirmBtn.setOnClickListener(v ->
                AdsManager.shared(getContext()).checkAndShowAd(getActivity(),
                        this::performVerify));

        // Tapping the popup does nothing until a host exists and an address has been verified.
        this.addressView.setOnClickListener(v -> {
            if (verifyFragmentToActivityCommunicator == null
                    || lastVerifiedAddress == null)
                return;

            AdsManager.shared(getContext())
                    .checkAndShowAd(getActivity(), () -> {
                        // getContext is null once the fragment is detached; vibration is then
                        // skipped, but the map request still runs.
                        if (getContext() != null)
                            VibratorHelper.vibrate(getContext(), VibratorHelper.LIGHT);

                        verifyFragmentToActivityCommunicator.showAddressOnMap(lastVerifiedAddress);
                    });
        });
    }

    private void performVerify() {
        // Hides any earlier result first, so a stale address is not left on screen while the new
        // request runs.
        AnimationHelpers.fadeOut(addressView, 200);
        hideKeyboard(v);

        String shortAddress = this.shortAddressField.getString();
        String buildingNo = this.buildingNoField.getString();
        String streetName = this.streetField.getString();
        String zipCode = this.zipCodeField.getString();
        String additionalNo = this.additionalNoField.getString();

        // A request needs either a short address or both a zip code and a building number. For
        // example, zip "12345" with building and short address empty shows the error, while a
        // filled short address passes whatever the other fields hold.
        if ((zipCode.equals("") || buildingNo.equals("")) && shortAddress.equals("")) {
            showRequiredFieldsErrorDialog();
            return;
        }

        // Without a context the internet check is skipped and the request goes ahead.
        if (getContext() != null) {
            if (!MainHelpers.isInternetAvailable(getContext())) {
                showNoInternetDialog();
                return;
            }
        }

        // Each empty field is sent as null, and each filled one goes through
        // MainHelpers.convertToEnglishNumbers. Without a host, only the error dialog appears and
        // loading never starts.
        if (this.verifyFragmentToActivityCommunicator != null) {
            // Loading starts before the request, and each of the three handler callbacks undoes it
            // with hideLoading.
            showLoading();
            this.verifyFragmentToActivityCommunicator.requestVerifyAddress(shortAddress.equals("") ? null : MainHelpers.convertToEnglishNumbers(shortAddress),
                    buildingNo.equals("") ? null : MainHelpers.convertToEnglishNumbers(buildingNo),
                    streetName.equals("") ? null : MainHelpers.convertToEnglishNumbers(streetName),
                    zipCode.equals("") ? null : MainHelpers.convertToEnglishNumbers(zipCode),
                    additionalNo.equals("") ? null : MainHelpers.convertToEnglishNumbers(additionalNo),
                    this);
        } else {
            showErrorVerifyingAddressDialog();
        }


    }


    /**
     * The short address field is not among the fields disabled here. The button text is cleared so
     * the fading-in progress bar stands in its place.
     */
    private void showLoading() {
        this.buildingNoField.setEnabled(false);
        this.streetField.setEnabled(false);
        this.zipCodeField.setEnabled(false);
        this.additionalNoField.setEnabled(false);

        confirmBtn.setEnabled(false);
        confirmBtn.setText("");
        AnimationHelpers.fadeIn(loading, 100);
    }

    private void hideLoading() {
        this.buildingNoField.setEnabled(true);
        this.streetField.setEnabled(true);
        this.zipCodeField.setEnabled(true);
        this.additionalNoField.setEnabled(true);

        confirmBtn.setEnabled(true);
        // Restores the button label to R.string.search, whatever text it had before showLoading
        // cleared it.
        confirmBtn.setText(R.string.search);
        AnimationHelpers.fadeOut(loading, 100);
    }


    /**
     * Returns early when detached; the view is used only for its window token.
     */
    public void hideKeyboard(View view) {
        if (getContext() == null) return;
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // VerifyAddressHandler
    @Override
    public void onAddressVerified(Address address) {
        // Stored before the popup appears, so a tap on the popup opens this same address.
        this.lastVerifiedAddress = address;
        if (this.getContext() != null)
            VibratorHelper.vibrate(this.getContext(), VibratorHelper.SUCCESS);
        hideLoading();
        this.addressLabel.setText(this.lastVerifiedAddress.getAddressLine(AddressLanguage.AR));
        AnimationHelpers.fadeIn(addressView, 200);
    }

    @Override
    public void onAddressNotFound() {
        // Cleared so that a tap on the fading-out popup cannot open an earlier address.
        this.lastVerifiedAddress = null;
        hideLoading();
        AnimationHelpers.fadeOut(addressView, 200);
        showAddressNotFoundDialog();
    }

    @Override
    public void onError() {
        // Handled like not-found, except for the dialog: the result is cleared, loading ends and
        // the popup hides.
        this.lastVerifiedAddress = null;
        hideLoading();
        AnimationHelpers.fadeOut(addressView, 200);
        showErrorVerifyingAddressDialog();
    }

    // Dialogs
    private void showRequiredFieldsErrorDialog() {
        // Each dialog method returns early without a host activity and vibrates first: WARNING for
        // input and verification errors, ERROR for not-found and no internet.
        if (getActivity() == null) return;
        VibratorHelper.vibrate(this.getActivity(), VibratorHelper.WARNING);
        DialogHelper.showError(getActivity(), R.string.requiredFieldsErrorTitle, R.string.requiredFieldsErrorDes, (dialog, which) -> {
            // The listener given to DialogHelper.showError calls forceIncrementAdCount; all four
            // dialogs below do the same.
            AdsManager.shared(getContext())
                    .forceIncrementAdCount();
        });
    }

    private void showAddressNotFoundDialog() {
        if (getActivity() == null) return;
        VibratorHelper.vibrate(this.getActivity(), VibratorHelper.ERROR);
        // Shown when the host reports through onAddressNotFound.
        DialogHelper.showError(getActivity(), R.string.addressNotFoundTitle, R.string.addressNotFoundDes, (dialog, which) -> {
            AdsManager.shared(getContext())
                    .forceIncrementAdCount();
        });
    }

    private void showErrorVerifyingAddressDialog() {
        if (getActivity() == null) return;
        VibratorHelper.vibrate(this.getActivity(), VibratorHelper.WARNING);
        // Shown when the host reports an error, and also when performVerify has no host to send
        // the request to.
        DialogHelper.showError(getActivity(), R.string.addressVerificationErrorTitle, R.string.addressVerificationErrorDes, (dialog, which) -> {
            AdsManager.shared(getContext())
                    .forceIncrementAdCount();
        });
    }


    private void showNoInternetDialog() {
        if (getActivity() == null) return;
        VibratorHelper.vibrate(this.getActivity(), VibratorHelper.ERROR);
        // Shown when MainHelpers.isInternetAvailable reports no connection, before any request is
        // sent.
        DialogHelper.showError(getActivity(), R.string.noInternetError2Title, R.string.noInternetError2Des, (dialog, which) -> {
            AdsManager.shared(getContext())
                    .forceIncrementAdCount();
        });
    }
}
