/*
 * Lets the user edit a single message text: the screen opens with the starting text from the
 * "data" extra and, on Save, returns the edited text under "result" with RESULT_OK. initViews
 * reads the extra into initialText and initData copies it into the editor, so initViews must run
 * first. The back control finishes without setting a result, which gives the caller Android's
 * default RESULT_CANCELED.
 */
package com.elrolor.cjp.purchases.order.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrolor.cjp.R;
import com.elrolor.cjp.common.view.YellowBaseActivity;
import com.elrolor.cjp.utils.StringUtils;
import com.elrolor.cjp.widget.TitlePanelLayout;
import com.elrolor.cjp.widget.ElroLorEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_write_message)
public class WriteMessageActivity extends YellowBaseActivity{


    @ViewInject(R.id.tpl_title)
    private TitlePanelLayout titlePanel;

    @ViewInject(R.id.edt_message)
    private ElroLorEditText messageEdit;

    @ViewInject(R.id.tv_save)
    private TextView saveView;


    private String initialText;


    @Override
    public String getName() {
        return WriteMessageActivity.class.getSimpleName();
    }

    @Override
    public boolean isBar() {
        return true;
    }

    @Override
    public void initViews() {
        if(getIntent() != null){
            initialText = getIntent().getStringExtra("data");
        }
    }

    @Override
    public void bindEvents() {
        titlePanel.setOnClickBacktrack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backData = new Intent();
                // The key must match the one the caller reads in its result handler.
                backData.putExtra("result",messageEdit.getTextString());
                setResult(RESULT_OK,backData);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The cast selects the CharSequence overload of isNotEmpty.
        if(StringUtils.isNotEmpty((CharSequence) initialText)){
            messageEdit.setText(initialText);
        }
    }
}
