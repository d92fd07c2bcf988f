/*
 * Shows a fixed list of three notification rows, each pairing a name from web with the image at
 * the same index in imageId, and closes when the back image is tapped.
 */
package com.calbenia.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenia.R;

public class NotificationActivity extends AppCompatActivity implements OnClickListener {

    private ListView listView = null;
    private ImageView ivBack = null;

    String[] web = {"Alex Sample", "Jordan Example", "Casey Demo "};

    /**
     * Must be at least as long as web, because getView reads both arrays at the same position.
     */
    Integer[] imageId = {R.drawable.chelsea, R.drawable.chelsea, R.drawable.chelsea};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_main);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lvNotification);
        // The adapter gets web as its items, so the row count follows web's length.
        NotificationList adapter = new NotificationList(this, web, imageId);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:

                finish();
                break;
        }
    }


    public class NotificationList extends ArrayAdapter<String> {
        private final Activity context;
        private final String[] web;
        private final Integer[] imageId;

        public NotificationList(Activity context, String[] web, Integer[] imageId) {
            super(context, R.layout.custom_notification, web);
            this.context = context;
            this.web = web;
            this.imageId = imageId;
        }

        /**
         * Inflates a new row on every call and ignores the recycled view, then sets the name and
         * image for that position; because null is passed as parent, layout params from the row
         * XML's root are not applied.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.custom_notification, null, true);
            TextView tvName = (TextView) rowView.findViewById(R.id.tvContactName);
            ImageView imgView = (ImageView) rowView.findViewById(R.id.img);

            tvName.setText(web[position]);
            imgView.setImageResource(imageId[position]);
            return rowView;
        }


    }
}
