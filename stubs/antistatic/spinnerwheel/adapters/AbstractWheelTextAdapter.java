/* Stand-in for the wheel library's AbstractWheelTextAdapter: item views showing each item's text. */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    protected final Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Sets the item layout. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Sets the id of the item layout's TextView. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** The item layout (a centred TextView when none is set) showing the item's text. */
    public View getItem(int index, ViewGroup parent) {
        View view;
        if (itemResource != 0) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
        } else {
            view = new TextView(context);
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        TextView text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        text.setText(getItemText(index));
        return view;
    }
}
