/*
 * Shows a full-screen list that lets the user walk down a category tree one level at a time,
 * reporting each pick and its depth to the hosting activity. A tap on an item sends it, with the
 * current depth, to the host's setCategory. If the item has sub-categories the list is swapped for
 * them and the depth rises; otherwise the dialog closes. The back image lowers the depth and asks
 * the host to backtrack to that level. The two listeners share the depth held in index.
 */
package app.zalvozo.com.zalvozo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.zalvozo.com.zalvozo.EditAddActivity;
import app.zalvozo.com.zalvozo.PostAddWebViewActivity;
import app.zalvozo.com.zalvozo.R;
import app.zalvozo.com.zalvozo.adapter.CategorieslistAdapter;
import app.zalvozo.com.zalvozo.models.CategoriesVO;

import java.util.ArrayList;

public class CategorySelectionDialog extends Dialog {

    private ListView listView;

    private ArrayList<CategoriesVO> cList;

    private CategorieslistAdapter cAdapter;

    private Context context;

    /**
     * Current depth in the category tree, seeded by the caller; the item listener raises it after
     * each descent and the back listener lowers it.
     */
    private int index = 0;

    private String categoryBaseURL;

    public CategorySelectionDialog(Context context, ArrayList<CategoriesVO> cList, int index, String categoryBaseURL) {
        super(context,R.style.full_screen_dialog);
        // The layout must be set before findViewById, or listView would be null.
        setContentView(R.layout.category_dialog);
        listView = (ListView)findViewById(R.id.listView);
        this.context = context;
        this.cList = cList;
        this.index = index;
        this.categoryBaseURL = categoryBaseURL;
        initLayout();
    }

    public void initLayout(){

        cAdapter = new CategorieslistAdapter(context, cList, categoryBaseURL);
        listView.setAdapter(cAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A depth pushed below zero by repeated back presses is reported as 0 on the next
                // pick.
                if(index < 0){
                    index = 0;
                }
                // The item is read from cAdapter rather than cList, because cAdapter is replaced
                // on each descent, so position refers to the level now shown.
                CategoriesVO vo = cAdapter.getItem(position);

                // Only these two host types get a callback; with any other Context the dialog
                // still descends or closes.
                if(context instanceof PostAddWebViewActivity){
                    ((PostAddWebViewActivity)context).setCategory(vo, index);
                }else if(context instanceof EditAddActivity){
                    ((EditAddActivity)context).setCategory(vo, index);
                }

                // Example: picking a top item at index 0 that has three children reports depth 0
                // and shows the three children; index becomes 1, so a child pick reports depth 1.
                if(vo.getSub_category() != null && !vo.getSub_category().isEmpty()){
                    cAdapter = new CategorieslistAdapter(context, (ArrayList<CategoriesVO>) vo.getSub_category(), categoryBaseURL);
                    listView.setAdapter(cAdapter);
                    index++;
                }else{
                    dismiss();
                }
            }
        });

        findViewById(R.id.postAddBackImageView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrement comes before the callback, so from depth 1 the host receives 0,
                // the level to return to; the shown list is not changed here.
                index--;

                if(context instanceof PostAddWebViewActivity){
                    ((PostAddWebViewActivity)context).backTrackCategories(index);
                }else if(context instanceof EditAddActivity){
                    ((EditAddActivity)context).backTrackCategories(index);
                }
            }
        });

    }

    /**
     * Swaps in a new list without touching index or cList.
     */
    public void updateAdapter(ArrayList<CategoriesVO> cList){
        cAdapter = new CategorieslistAdapter(context, cList, categoryBaseURL);
        listView.setAdapter(cAdapter);
    }

    public ListView getListView(){
        return listView;
    }

}
