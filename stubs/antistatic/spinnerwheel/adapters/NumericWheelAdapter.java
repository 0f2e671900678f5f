/* Stand-in for the wheel library's NumericWheelAdapter: the numbers min..max in a format. */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int min;
    private final int max;
    private final String format;

    public NumericWheelAdapter(Context context, int min, int max, String format) {
        super(context);
        this.min = min;
        this.max = max;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        return max - min + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null format throws here, and an index out of range still gives a number. The library's
        // adapter gives the plain number for a null format and null for such an index.
        return String.format(format, min + index);
    }
}
