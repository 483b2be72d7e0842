/*
 * Fragment that collects the card holder's name in a custom edit text and mirrors it live onto the
 * card front preview owned by the host StripePaymentActivity. onCreateView must run with that
 * activity as host and with its cardFrontFragment already created, since the preview TextView is
 * taken from it. getName later reads the trimmed entry back, and back presses from the field are
 * forwarded to the activity.
 */
package com.app.photoscavengerhunt.stripeCustomUI;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.photoscavengerhunt.R;
import com.app.photoscavengerhunt.StripePaymentActivity;

public class CCNameFragment extends Fragment {
    TextView tv_Name;
    TextView txt_name;
    CardFrontFragment cardFrontFragment;
    StripePaymentActivity activity;
    FontTypeChange fontTypeChange;
    CreditCardEditText et_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ccname, container, false);
        fontTypeChange = new FontTypeChange(getActivity());
        // The cast throws ClassCastException if any other activity hosts this fragment.
        activity = (StripePaymentActivity) getActivity();
        cardFrontFragment = activity.cardFrontFragment;

        // Views must be bound before setFonts and the listeners below, because both dereference
        // txt_name and et_name.
        initViews(view);
        tv_Name = cardFrontFragment.getName();
        setFonts();
        // Mirror the typed name onto the card preview
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (tv_Name != null) {
                    // Blank or whitespace-only input restores the "CARD HOLDER" placeholder. Any
                    // other input is shown untrimmed, exactly as typed.
                    if (TextUtils.isEmpty(editable.toString().trim())) {
                        tv_Name.setText("CARD HOLDER");
                    } else {
                        tv_Name.setText(editable.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the Done action so the editor's default handling is
                // skipped; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_DONE && activity != null) {
                    return true;
                }
                return false;
            }
        });
        et_name.setOnBackButtonListener(new CreditCardEditText.BackButtonListener() {
            @Override
            public void onBackClick() {
                if (activity != null) {
                    activity.onBackPressed();

                }
            }
        });
        return view;
    }

    /**
     * Returns the trimmed name, or null if the view has not been created yet.
     */
    public String getName() {
        if (et_name != null) {
            return et_name.getText().toString().trim();
        }
        return null;
    }

    private void setFonts() {
        txt_name.setTypeface(fontTypeChange.get_fontface(6));
        et_name.setTypeface(fontTypeChange.get_fontface(5));
    }

    private void initViews(View view) {
        et_name = (CreditCardEditText) view.findViewById(R.id.et_name);

        txt_name = (TextView) view.findViewById(R.id.txt_name);
    }
}
