/*
 * Shows one address as a label, an optional short-address row and a vertical list of address
 * components, and forwards button, row and double-tap events to listeners the owner registers. The
 * address itself is kept only in the AddressAdapter: updateAddress hands it over and
 * getCurrentAddress reads it back, so the view has no address until updateAddress has run. The
 * display language is tracked here and pushed into the adapter, and updateAddress resets it to
 * Arabic. The listener setters use the child views looked up in the constructor, so they can be
 * called as soon as the view exists.
 */
package com.ixtelix.myaddress.fragments.tabs.map.views.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.fragments.tabs.map.AddressLanguage;
import com.ixtelix.myaddress.fragments.tabs.map.views.address.adapter.AddressAdapter;
import com.ixtelix.myaddress.fragments.tabs.map.views.address.adapter.OnAddressItemClick;
import com.ixtelix.myaddress.models.Address;

public class AddressView extends ConstraintLayout {

    private ImageButton closeBtn, shareBtn, switchLanguageBtn;
    private AddressAdapter adapter;
    private RecyclerView addressRecyclerView;
    private TextView addressLabel, shortAddressLabel;


    /**
     * Language of the label and list; getCurrentAddressLine uses it to choose which address line
     * to return.
     */
    private AddressLanguage currentAddressLanguage = AddressLanguage.AR;

    //region constructors

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view itself, so the children looked up in initView exist
        // before any setter is called.
        inflate(context, R.layout.address_view, this);
        initView();
    }

    //endregion

    //region initialization

    private void initView() {
        assignViews();
        setupRecyclerView();
    }

    private void assignViews() {
        closeBtn = findViewById(R.id.closeBtn);
        shareBtn = findViewById(R.id.shareBtn);
        switchLanguageBtn = findViewById(R.id.switchLangBtn);

        addressLabel = findViewById(R.id.addressLabel);
        shortAddressLabel = findViewById(R.id.shortAddressLabel);
        addressRecyclerView = findViewById(R.id.addressRecyclerView);
    }


    private void setupRecyclerView() {
        adapter = new AddressAdapter(getContext());
        // Rows run top to bottom, unreversed, so the adapter's position 0 (styled as the top row)
        // is shown first.
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        addressRecyclerView.setAdapter(adapter);
    }
    //endregion

    public void updateAddress(Address address) {
        // A null or empty short address hides the whole short-address group instead of showing a
        // blank row; the address itself must not be null, since its getter is called here first.
        if (address.getShortAddress() != null && !address.getShortAddress().equals("")) {
            shortAddressLabel.setText(address.getShortAddress());
            findViewById(R.id.shortAddressGroup).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.shortAddressGroup).setVisibility(GONE);
        }

        // The label and the list always start in Arabic here, whatever language was last chosen
        // through updateAddressLanguage, and the stored language follows them.
        currentAddressLanguage = AddressLanguage.AR;
        addressLabel.setText(address.getAddressLine(AddressLanguage.AR));
        adapter.updateData(address, AddressLanguage.AR);
    }

    public void updateAddressLanguage(AddressLanguage addressLanguage) {
        currentAddressLanguage = addressLanguage;
        // Before any address is set the label is left alone, but the adapter still stores the new
        // language for its next bind.
        if (getCurrentAddress() != null)
            addressLabel.setText(getCurrentAddress().getAddressLine(addressLanguage));
        adapter.updateLanguage(addressLanguage);
    }

    public void setOnCloseBtnClickListener(OnClickListener clickListener) {
        closeBtn.setOnClickListener(clickListener);
    }

    public void setOnShareBtnClickListener(OnClickListener clickListener) {
        shareBtn.setOnClickListener(clickListener);
    }

    public void setOnSwitchLangBtnClickListener(OnClickListener clickListener) {
        switchLanguageBtn.setOnClickListener(clickListener);
    }

    public void setOnShortAddressClickListener(OnClickListener clickListener) {
        findViewById(R.id.shortAddressClick).setOnClickListener(clickListener);
    }

    public void setOnAddressItemClick(OnAddressItemClick onAddressItemClick) {
        adapter.setOnAddressItemClick(onAddressItemClick);
    }

    public void setOnAddressDoubleClick(OnAddressDoubleClick onAddressDoubleClick) {
        // Replaces any earlier touch listener on the label; every touch is fed to a gesture
        // detector that reacts only to double taps.
        addressLabel.setOnTouchListener(new OnTouchListener() {
            private final GestureDetector gestureDetector =
                    new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            // Passes the label's text, which is the address line in whichever
                            // language is currently shown.
                            onAddressDoubleClick.onDoubleClick(addressLabel.getText().toString());
                            return super.onDoubleTap(e);
                        }
                    });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                gestureDetector.onTouchEvent(motionEvent);
                // Returning true consumes every touch on the label, so the detector receives the
                // full down and up sequence it needs to recognise a second tap.
                return true;
            }
        });

    }

    public interface OnAddressDoubleClick {
        void onDoubleClick(String addressLine);
    }



    public String getCurrentAddressLine() {
        // Returns null until updateAddress has given the adapter an address.
        if (getCurrentAddress() == null) return null;
        return getCurrentAddress().getAddressLine(currentAddressLanguage);
    }

    public Address getCurrentAddress() {
        // The adapter holds the only reference to the shown address.
        return adapter.getAddress();
    }

    public AddressLanguage getCurrentAddressLanguage() {
        return currentAddressLanguage;
    }
}
