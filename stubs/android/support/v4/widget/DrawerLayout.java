/*
 * Unlike the support library, opening and closing here only switch the drawer's visibility, with
 * no slide. Listeners get one boolean callback instead of onDrawerSlide, onDrawerOpened,
 * onDrawerClosed and an int state.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the support library's DrawerLayout: a FrameLayout whose child with a
 * layout_gravity (the drawer) is hidden while closed and shown over the content while open.
 */
public class DrawerLayout extends FrameLayout {

    /** What a drawer listener hears: the drawer opened or closed. */
    public interface DrawerListener {
        void onDrawerStateChanged(boolean open);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity != LayoutParams.UNSPECIFIED_GRAVITY) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    private View drawer(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == gravity) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = drawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        show(gravity, true);
    }

    public void closeDrawer(int gravity) {
        show(gravity, false);
    }

    private void show(int gravity, boolean open) {
        View drawer = drawer(gravity);
        if (drawer != null && isDrawerOpen(gravity) != open) {
            drawer.setVisibility(open ? VISIBLE : GONE);
            for (DrawerListener listener : listeners) {
                listener.onDrawerStateChanged(open);
            }
        }
    }
}
