/*
 * Shows the stats at the end of a broadcast: the watched and bought counts from the intent extras,
 * with a back button that closes the screen.
 */
package com.elrolor.cjp.live.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;

public class LiveFinishActivity extends AppCompatActivity {

    public static final String EXTRA_WATCHED = "EXTRA_WATCHED";
    public static final String EXTRA_BUYED = "EXTRA_BUYED";

    private TextView mTextViewWatched;
    private TextView mTextViewBuyed;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_live_finish);
        mTextViewWatched = (TextView) findViewById(R.id.tv_watched);
        mTextViewBuyed = (TextView) findViewById(R.id.tv_buyed);

        if (getIntent() != null) {
            // A missing extra shows as 0; the counts are shown as plain decimal text.
            int buyed = getIntent().getIntExtra(EXTRA_BUYED, 0);
            int watched = getIntent().getIntExtra(EXTRA_WATCHED, 0);
            mTextViewBuyed.setText(buyed + "");
            mTextViewWatched.setText(watched +"");
        }

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
