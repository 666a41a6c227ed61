/*
 * The activity argument is ignored here. syncState draws a white MENU badge instead of the
 * library's animated arrow icon, and the toggle updates its description only when it has been
 * added to the DrawerLayout as a listener.
 */
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

/**
 * Plain stand-in for the support library's ActionBarDrawerToggle: syncState puts a button on the toolbar that opens and closes the drawer, its description following the
 * drawer's state. The hamburger art is missing, so the button shows a plain white shape with the
 * word MENU on it.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openDescription, int closeDescription) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    public void syncState() {
        final float density = toolbar.getResources().getDisplayMetrics().density;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12 * density);
        paint.setFakeBoldText(true);
        toolbar.setNavigationIcon(new GradientDrawable() {
            {
                setColor(Color.WHITE);
                setCornerRadius(4 * density);
                setSize(Math.round(paint.measureText("MENU") + 8 * density), Math.round(20 * density));
            }

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                paint.setColor(Color.DKGRAY);
                canvas.drawText("MENU", getBounds().left + 4 * density, getBounds().exactCenterY() + 4 * density, paint);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
        onDrawerStateChanged(drawer.isDrawerOpen(Gravity.START));
    }

    @Override
    public void onDrawerStateChanged(boolean open) {
        toolbar.setNavigationContentDescription(open ? closeDescription : openDescription);
    }
}
