/*
 * Gives each screen a common start-up. onCreate first calls the subclass's setContentView, then
 * makes R.id.toolbar the action bar when isToolbarEnabled allows it, and turns on Up for detail
 * screens or screens with a loadable parent class. Pressing Up then goes through
 * onOptionsItemSelected, which starts that parent or finishes the screen. Subclasses steer all of
 * this only through the overridable hooks, whose defaults give no parent.
 */
package com.vellavan.amor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's layout and its toolbar, and shows Up where the
 * screen has a parent to return to.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the toolbar lookup, because findViewById finds nothing until the layout
        // is set.
        setContentView();
        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            // A layout without R.id.toolbar leaves the action bar as the theme gives it, possibly
            // null, which the check below covers.
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        ActionBar actionBar = getSupportActionBar();
        // Detail screens show Up even when they have no parent class, and Up then just finishes
        // them.
        if (actionBar != null && (isDetailActivity() || getParentClass() != null)) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    // The first class named by getParentClassNamesArray that loads, if the parent is reachable.
    private Class<?> getParentClass() {
        // With the default hooks this is false, so getParentClass returns null unless a subclass
        // overrides both.
        if (isParentReachable() && getParentClassNamesArray() != null) {
            // Names are tried in order, and a name that does not load falls through to the next;
            // if none loads, the result is null.
            for (String className : getParentClassNamesArray()) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // Try the next name.
                }
            }
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = getParentClass();
            if (parentClass != null) {
                // FLAG_ACTIVITY_CLEAR_TOP reuses a parent instance already in the task and closes
                // the screens above it, rather than stacking a new copy.
                startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                // With no parent this acts like Back; Gallery159104_Content ends here because it
                // names no parent classes.
                finish();
            }
            // Returning true consumes the home item, so the superclass never handles it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sets the screen's layout; onCreate calls it before the screen looks up its views. */
    protected abstract void setContentView();

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return getClass().getSimpleName();
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Fully qualified names for Class.forName. Null, the default, means no parent.
     */
    public String[] getParentClassNamesArray() {
        return null;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    public void onDelayedAdLoad() {
    }

    /** Tells whether the app's theme, as its settings name it, is the given one. */
    static class ThemeChecker {
        /**
         * Compares with the app_theme string resource; a null theme throws NullPointerException.
         */
        boolean matches(Context context, String theme) {
            return theme.equals(context.getString(R.string.app_theme));
        }
    }
}
