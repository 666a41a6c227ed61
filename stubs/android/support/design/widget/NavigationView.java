/*
 * In the design library NavigationView is a FrameLayout-based view. Here it is a ListView that
 * shows only icon and title rows. The boolean returned by onNavigationItemSelected is ignored,
 * whereas the library uses it to decide whether the item is shown as selected.
 */
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * Plain stand-in for the design library's NavigationView: a list of the items of the menu named
 * by its app:menu attribute, each with its title and icon; a tap hands the item to the listener.
 */
public class NavigationView extends ListView {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menu = new PopupMenu(context, this).getMenu();
        int menuAttr = context.getResources().getIdentifier("menu", "attr", context.getPackageName());
        TypedArray values = context.obtainStyledAttributes(attrs, new int[]{menuAttr});
        new MenuInflater(context).inflate(values.getResourceId(0, 0), menu);
        values.recycle();
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return menu.size();
            }

            @Override
            public MenuItem getItem(int position) {
                return menu.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return menu.getItem(position).getItemId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                row.setCompoundDrawablePadding(padding);
                row.setText(getItem(position).getTitle());
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(getItem(position).getIcon(), null, null, null);
                return row;
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onNavigationItemSelected(menu.getItem(position));
                }
            }
        });
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }
}
