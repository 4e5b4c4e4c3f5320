/*
 * Screen that only shows the bank payment layout under the shared second-level activity frame.
 */
package com.melvovik.ui.activity.pay;

import android.os.Bundle;

import com.melvovik.R;
import com.melvovik.ui.activity.SecondActivity;

public class BankPayActivity extends SecondActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_pay);
    }
}
