/*
 * Shows a full-screen list of locations using the same layout as the category dialog. A tap passes
 * the chosen LocationVO to the host PostAddWebViewActivity's setLocation and closes the dialog.
 * The back image closes it without a pick.
 */
package app.zalvozo.com.zalvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.zalvozo.com.zalvozo.PostAddWebViewActivity;
import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.adapter.FilterLocationlistAdapter;
import app.zalvozo.com.zalvozo.utils.LocationVO;

import java.util.ArrayList;

public class PostAdLocationDialog extends Dialog {

    private ListView listView;

    private ArrayList<LocationVO> cList;

    private FilterLocationlistAdapter cAdapter;

    private Context context;

    public PostAdLocationDialog(Context context, ArrayList<LocationVO> cList) {
        super(context,R.style.full_screen_dialog);
        // Shares category_dialog with the category picker, so the list and back image use the same
        // ids.
        setContentView(R.layout.category_dialog);
        listView = (ListView)findViewById(R.id.listView);
        this.context = context;
        this.cList = cList;
        initLayout();
    }

    public void initLayout(){

        cAdapter = new FilterLocationlistAdapter(context, cList);
        listView.setAdapter(cAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is taken from the adapter by the tapped position.
                LocationVO vo = cAdapter.getItem(position);
                ((PostAddWebViewActivity)context).setLocation(vo);
                dismiss();
            }
        });

        findViewById(R.id.postAddBackImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing here skips setLocation, so the host's location stays as it was.
                dismiss();
            }
        });

    }

    public ListView getListView(){
        return listView;
    }

}
