/*
 * Calls only the superclass onCreate and sets no layout, so it shows no content of its own.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class TaoLiJinProductActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
