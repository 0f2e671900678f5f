package com.welvomex.superisong.util;

import com.welvomex.superisong.R;

/**
 * Pictures of red envelope amounts, for whole amounts of 1 to 10 yuan.
 */
public class RedEnvelopeIcons {

    private static final int[] envelopeIcons = {R.mipmap.red_envelope_1, R.mipmap.red_envelope_2,
            R.mipmap.red_envelope_3, R.mipmap.red_envelope_4, R.mipmap.red_envelope_5,
            R.mipmap.red_envelope_6, R.mipmap.red_envelope_7, R.mipmap.red_envelope_8,
            R.mipmap.red_envelope_9, R.mipmap.red_envelope_10};
    private static final int[] orderEnvelopeIcons = {R.mipmap.ic_red_envelope_1,
            R.mipmap.ic_red_envelope_2, R.mipmap.ic_red_envelope_3, R.mipmap.ic_red_envelope_4,
            R.mipmap.ic_red_envelope_5, R.mipmap.ic_red_envelope_6, R.mipmap.ic_red_envelope_7,
            R.mipmap.ic_red_envelope_8, R.mipmap.ic_red_envelope_9, R.mipmap.ic_red_envelope_10};

    /**
     * The amount shown in the opened envelope, or -1 when the amount has no picture.
     */
    public static int getEnvelopeIcon(int money) {
        return iconOf(envelopeIcons, money);
    }

    /**
     * The envelope badge of an order card, or -1 when the amount has no picture.
     */
    public static int getOrderEnvelopeIcon(int money) {
        return iconOf(orderEnvelopeIcons, money);
    }

    private static int iconOf(int[] icons, int money) {
        return money >= 1 && money <= icons.length ? icons[money - 1] : -1;
    }
}
