/*
 * Opens the system content picker for an image and hands the chosen content URI back to the caller
 * as its result data, then closes.
 */
package com.belretia.message.diamond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityChangeBG extends Activity implements View.OnClickListener {
    private static final int REQUEST_PICK = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bg);
        findViewById(R.id.bt_pick).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_pick:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick sets no result, so the caller gets RESULT_CANCELED; the screen
        // closes either way. REQUEST_PICK is the only request made, so requestCode is not checked.
        if (resultCode == RESULT_OK && data != null && data.getData() != null)
            setResult(RESULT_OK, new Intent().setData(data.getData()));
        finish();
    }
}
