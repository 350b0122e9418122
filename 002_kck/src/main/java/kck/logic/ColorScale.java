/*
 * Maps pen values to colours in one of three ranges picked by mode. getColor reads a point's
 * pressure, azimuth or altitude from the data given to setData, shifts it by the range minimum and
 * passes it to getColorValue, which needs no data. Any mode other than 1 or 2 uses the pressure
 * range.
 */
package kck.logic;

import java.awt.Color;

public class ColorScale {

    private HTDData data;
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    private int minValue() {
        switch (mode) {
        case 1: return 400; // azimuth
        case 2: return 0; // altitude
        default:
        case 0: return 0; // pressure
        }
    }

    private int maxValue() {
        switch (mode) {
        case 1: return 1400; // azimuth
        case 2: return 900; // altitude
        default:
        case 0: return HTDData.maxPressure; // pressure
        }
    }

    private int getValue(int i) {
        switch (mode) {
        case 1: return data.azimuth[i];
        case 2: return data.altitude[i];
        default:
        case 0: return data.pressure[i];
        }
    }

    /**
     * Maps 0..(max - min) onto red, then magenta, then blue. 0 is white and values above are
     * clamped. With the azimuth range 400..1400, 250 gives (250,0,125) and 750 gives
     * (125,0,250).
     */
    public Color getColorValue(int value) {
        // On the altitude range 0..900, 225 is ratio 0.25 and gives (250,0,125). 450 reaches ratio
        // 0.5 and takes the second branch, giving (250,0,250). 900 gives (0,0,250).
        int maxf = maxValue() - minValue();
        if (value > maxf) value = maxf;
        if (value == 0)
            return Color.WHITE;
        else if ((double)value / (double)maxf < 0.5)
            return new Color(250, 0, (int)((double)value / (double)maxf * 2 * 250));
        else
            return new Color((int)(2 * (1 - (double)value / (double)maxf) * 250), 0, 250);
    }

    public Color getColor(int i) {
        // Values below the range minimum clamp to 0 and so come out white; azimuth 300 gives 0.
        int value = Math.max(0, getValue(i) - minValue());
        return getColorValue(value);
    }

    public void setData(HTDData data) {
        this.data = data;
    }

}
