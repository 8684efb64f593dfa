/*
 * Shows a stored MMS attachment looked up in Realm by the id passed as the "data" extra. A picture
 * (typeMMS 1) is loaded into the image view with Glide; any other attachment shows its URI and an
 * open button that hands it to another app. The Realm instance opened in onCreate lives until
 * onDestroy.
 */
package com.belretia.message.diamond;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belretia.message.diamond.item.ItemMessage;
import com.bumptech.glide.Glide;

import io.realm.Realm;

public class ActivityShowMms extends Activity implements View.OnClickListener {

    private Realm realm;
    private Uri uri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_mms);
        findViewById(R.id.bt_close).setOnClickListener(this);
        realm = Realm.getDefaultInstance();
        // A missing extra queries id 0.
        ItemMessage itemMessage = realm.where(ItemMessage.class).equalTo("id", getIntent().getLongExtra("data", 0)).findFirst();
        // Nothing to show without a stored row and its URI, so the screen closes at once.
        if (itemMessage == null || itemMessage.getUri() == null) {
            finish();
            return;
        }
        uri = Uri.parse(itemMessage.getUri());
        if (itemMessage.getTypeMMS() == 1) {
            ImageView imShow = findViewById(R.id.im_show);
            imShow.setVisibility(View.VISIBLE);
            Glide.with(this).load(uri).into(imShow);
        } else {
            TextView tvFile = findViewById(R.id.tv_file);
            tvFile.setVisibility(View.VISIBLE);
            tvFile.setText(uri.toString());
            View btOpen = findViewById(R.id.bt_open);
            btOpen.setVisibility(View.VISIBLE);
            btOpen.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                finish();
                break;
            case R.id.bt_open:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type comes from the content resolver; the read grant lets the receiving
                // app open the content URI. If no app handles it, a toast is shown instead of the
                // exception escaping.
                intent.setDataAndType(uri, getContentResolver().getType(uri));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No app can open this file", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Also runs after the early finish in onCreate, where realm had already been opened.
        realm.close();
        super.onDestroy();
    }
}
